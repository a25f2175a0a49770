#!/usr/bin/env bash
# Build step (run by pom.xml): unpacks the support AARs that Maven copied to target/aars, puts their
# classes.jar into the build's classes (androidx.test's into the test classes), and has Debian's
# aapt make R (for the app and, with --extra-packages, for each AAR's package) and the resource
# package that Robolectric reads.
set -e
target=$1 framework=$2 base=$3
cd "$target/aars"
for f in *.aar; do
    d=${f%.aar}
    [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
    [ -f "$d/classes.jar" ] || continue
    case $d in *monitor|*espresso*) out=$target/test-classes ;; *) out=$target/classes ;; esac
    unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: nothing but META-INF
done
res=() pk=""
for d in */; do
    d=${d%/}
    [ -d "$d/res" ] || continue
    res+=(-S "$target/aars/$d/res")
    pk="$pk:$(sed -n 's/.*package="\([a-zA-Z0-9_.]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
done
cd "$base"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$framework" \
    --extra-packages "${pk#:}" -F "$target/resources.ap_"
