/*
 * Profile screen fragment that shows the logged-in user's nickname, signature, age, avatar and
 * header background, and sends menu taps on to other activities. User data comes from the detail
 * cached in DaoHelper, falling back to a local database read that is then stored back into the
 * cache. Dragging the header image down while the scroll view is at the top stretches it, and on
 * release it animates back. A tap with no vertical movement opens a popup for picking a new
 * background from the camera or gallery. The picked image goes through a crop intent into
 * cameraFile, is uploaded through UploadPhotoUtils, and onCallBack decodes that same file to show
 * it.
 */
package com.lanrezo.barapp.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanrezo.barapp.R;
import com.lanrezo.barapp.activity.MyOrderActivity;
import com.lanrezo.barapp.activity.MySetActivity;
import com.lanrezo.barapp.activity.MyWalletActivity;
import com.lanrezo.barapp.activity.RadioGroupActivity;
import com.lanrezo.barapp.activity.UserDetailActivity;
import com.lanrezo.barapp.base.BaseFragment;
import com.lanrezo.barapp.db.LoginUserDBMessage;
import com.lanrezo.barapp.entity.LoginUserDetail;
import com.lanrezo.barapp.helper.CommonHelper;
import com.lanrezo.barapp.helper.DaoHelper;
import com.lanrezo.barapp.url.Urls;
import com.lanrezo.barapp.utils.ImageTools;
import com.lanrezo.barapp.utils.ToastUtil;
import com.lanrezo.barapp.utils.UploadPhotoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class WoFragment extends BaseFragment implements View.OnClickListener, UploadPhotoUtils.OnCallBack {
    /**
     * Shared instance returned by getInstance; it is created on the first call and reused after
     * that.
     */
    public static WoFragment fragment;
    private View view;
    private RelativeLayout mRlTop, mRlInvite, mRlWallet, mRlgift, mRlSet, mRlOrder, rl,mRlMyOrder;
    private ImageView mIvTx, mAvatar;
    private TextView mIvSex, mTvName, mTvQm;
    private ScrollView scrollView;
    /**
     * Finger Y position where the current stretch began; stretch distances in the header touch
     * handler are measured from it.
     */
    private float mFirstPosition = 0;
    /**
     * True while a drag is stretching the header, so mFirstPosition is not reset on every move;
     * cleared on ACTION_UP.
     */
    private Boolean mScaling = false;
    private PopupWindow popWindow;
    private TextView photograph, albums, cancel;
    private Bitmap photo;
    /**
     * One field serves as both the camera capture target and the crop output; onActivityResult and
     * onCallBack read whichever file was assigned to it last.
     */
    private File cameraFile;
    private UploadPhotoUtils uploadPhotoUtils;
    /**
     * Params object of rl; initView pins its width to the screen width, and the same object is
     * reapplied on each stretch move.
     */
    private ViewGroup.LayoutParams layoutParams;
    private DisplayMetrics metric;
    private String key, userKey, url;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_USERDETAIL = 0;
    private static final int REQUEST_CODE_LOCAL = 3;
    private static final int IMAGE_COMPLETE = 2;
    private static final int OK = 4;
    private static final int NO = 5;

    public static WoFragment getInstance() {
        if (fragment == null) {
            fragment = new WoFragment();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Metrics, keys and the upload helper are set up here because initView and setUserData,
        // which run later from onActivityCreated, depend on them.
        view = inflater.inflate(R.layout.fg_wo, container, false);
        key = Urls.key;
        userKey = DaoHelper.getInstance(getContext()).getUserKey();
        metric = getResources().getDisplayMetrics();
        uploadPhotoUtils = new UploadPhotoUtils(getActivity());
        // Registers this fragment so that upload results arrive in onCallBack.
        uploadPhotoUtils.setOnCallBack(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run before getLoginUserDetail, because setUserData writes into the views
        // that initView looks up.
        initView();
        getLoginUserDetail();
    }

    /**
     * Uses the DaoHelper cache first; on a miss it reads the database, caches the result so later
     * calls hit the cache, and shows it. If both sources return null, the views are left
     * unchanged.
     */
    private void getLoginUserDetail() {
        LoginUserDetail loginUserDetail = DaoHelper.getInstance(getActivity()).getDetail();
        if (loginUserDetail == null) {
            loginUserDetail = new LoginUserDBMessage(getActivity()).getDBData();
            if (loginUserDetail != null) {
                Log.e("@@@@@@@@3", "photo=" + loginUserDetail.getUserphoto());
                DaoHelper.getInstance(getActivity()).setDetail(loginUserDetail);
                setUserData(loginUserDetail);
            }
        } else {
            setUserData(loginUserDetail);
        }
    }

    @TargetApi(16)
    private void setUserData(LoginUserDetail loginUserDetail) {

        // The order row is visible only for user type "3"; any other value, including null, hides
        // it.
        String usertype = loginUserDetail.getUsertype();
        if ("3".equals(usertype)) {
            mRlOrder.setVisibility(View.VISIBLE);
        } else {
            mRlOrder.setVisibility(View.GONE);
        }

        mTvName.setText(loginUserDetail.getNickname());
        // A null or empty signature gets the fixed placeholder text after the same label.
        if (!TextUtils.isEmpty(loginUserDetail.getSignature())) {
            mTvQm.setText("签名：" + loginUserDetail.getSignature());
        } else {
            mTvQm.setText("签名：这个人很懒，什么都没写!");
        }
        // Sex values "1" and "0" pick one of two icons; any other value keeps the current
        // background.
        if ("1".equals(loginUserDetail.getSex())) {
            mIvSex.setBackgroundResource(R.mipmap.boy);
        } else if ("0".equals(loginUserDetail.getSex())) {
            mIvSex.setBackgroundResource(R.mipmap.girl);
        }
        // Age is shown as the badge text; it is 0 when no birthday is stored.
        mIvSex.setText(getAge(loginUserDetail.getBirthday()) + "");

        String bg = loginUserDetail.getBgphoto();
        // The stored value is a key appended to the image host prefix; the URL is used only when
        // the key is non-empty, otherwise the default drawable is set directly.
        String bgUrl = Urls.QINIUIMGURL + bg;

        if (!TextUtils.isEmpty(bg)) {
            ImageTools.setImage(this, bgUrl, R.mipmap.dt_default_bg, mIvTx);
        } else {
            mIvTx.setImageResource(R.mipmap.dt_default_bg);
        }

        String photo = loginUserDetail.getUserphoto();
        String userPhotUrl = Urls.QINIUIMGURL + photo;
        if (!TextUtils.isEmpty(photo)) {
            ImageTools.setImage(this, userPhotUrl, R.mipmap.user_default_tx, mAvatar);
        } else {
            mAvatar.setImageResource(R.mipmap.user_default_tx);

        }

        // The header takes the full screen width and one third of the height, e.g. 1080x640 on a
        // 1080x1920 display.
        ViewGroup.LayoutParams params = mRlTop.getLayoutParams();
        params.width = metric.widthPixels;
        params.height = metric.heightPixels / 3;
        mRlTop.setLayoutParams(params);
    }

    /**
     * Age is the current calendar year minus the text before the first '-' in the birthday, so
     * month and day are ignored. A null or empty birthday gives 0, and a year part that is not an
     * integer throws NumberFormatException.
     */
    private int getAge(String birthday) {
        int age = 0;

        if (!TextUtils.isEmpty(birthday)) {
            Date date = new Date();
            SimpleDateFormat sdateformat = new SimpleDateFormat("yyyy");
            String nowYear = sdateformat.format(date);
            age = Integer.parseInt(nowYear) - Integer.parseInt(birthday.split("-")[0]);
        }

        return age;
    }

    private void initView() {
        // initPop runs first so that popWindow exists before the header touch handler can show it.
        initPop();
        mRlTop = (RelativeLayout) view.findViewById(R.id.rl_wo_top);
        mRlInvite = (RelativeLayout) view.findViewById(R.id.rl_wo_yy);
        mRlWallet = (RelativeLayout) view.findViewById(R.id.rl_wo_well);
        mRlgift = (RelativeLayout) view.findViewById(R.id.rl_wo_gift);
        mRlSet = (RelativeLayout) view.findViewById(R.id.rl_wo_op);
        mRlOrder = (RelativeLayout) view.findViewById(R.id.rl_wo_order);
        mRlMyOrder= (RelativeLayout) view.findViewById(R.id.rl_my_order);
        rl = (RelativeLayout) view.findViewById(R.id.rl);
        layoutParams = rl.getLayoutParams();
        layoutParams.width = metric.widthPixels;
        mAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
        mIvTx = (ImageView) view.findViewById(R.id.iv_wo_tx);
        mIvSex = (TextView) view.findViewById(R.id.tv_wo_sex);
        mTvName = (TextView) view.findViewById(R.id.tv_wo_name);
        mTvQm = (TextView) view.findViewById(R.id.tv_wo_qm);
        mIvTx.setOnClickListener(this);
        mRlSet.setOnClickListener(this);
        // Logs the touch and returns false, so the row's click listener still gets the event.
        mRlSet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("TAG", " mRlSet   onTouch");
                return false;
            }
        });
        mRlWallet.setOnClickListener(this);
        mRlInvite.setOnClickListener(this);
        mRlgift.setOnClickListener(this);
        mRlOrder.setOnClickListener(this);
        mRlMyOrder.setOnClickListener(this);
        mAvatar.setOnClickListener(this);
        initScrollView();
    }

    private void initScrollView() {
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        // 下拉放大顶部背景；点击（无位移）时弹出选图窗口
        mIvTx.setOnTouchListener(new View.OnTouchListener() {
            // Y positions at press and release; equal values count as a tap.
            private float touchY1;
            private float touchY2;

            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams lp = mRlTop.getLayoutParams();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchY1 = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchY2 = event.getY();
                        // Only an exact zero vertical change opens the picker, centred on the
                        // fragment's root view; even a one-pixel drag does not.
                        if (touchY2 - touchY1 == 0) {
                            popWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
                        }
                        mScaling = false;
                        // Every release, whether tap or drag, animates the header back to its
                        // resting size.
                        replyImage();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The first move made while the scroll view is at the top marks the start
                        // point. While the view is scrolled, moves are ignored until it returns to
                        // the top.
                        if (!mScaling) {
                            if (scrollView.getScrollY() == 0) {
                                mFirstPosition = event.getY();
                            } else {
                                break;
                            }
                        }
                        // The stretch is 60% of finger travel, e.g. a 200 px drag gives 120.
                        // Upward motion gives a negative value and is ignored, and a stretch
                        // beyond half the screen width leaves the last size in place.
                        int distance = (int) ((event.getY() - mFirstPosition) * 0.6);
                        if (distance < 0) {
                            break;
                        }
                        if (distance > metric.widthPixels / 2) {
                            break;
                        }
                        mScaling = true;
                        // The header grows to screen width plus the stretch at a 16:9 ratio; on a
                        // 1080 px wide screen a 120 px stretch gives 1200x675.
                        lp.width = metric.widthPixels + distance;
                        lp.height = (metric.widthPixels + distance) * 9 / 16;
                        mRlTop.setLayoutParams(lp);
                        rl.setLayoutParams(layoutParams);
                        // Consumes the move event while stretching; moves that break out of the
                        // switch return false.
                        return true;
                }
                return false;
            }
        });
    }

    @SuppressLint("NewApi")
    public void replyImage() {
        final ViewGroup.LayoutParams lp = mRlTop.getLayoutParams();
        final float w = mRlTop.getLayoutParams().width;// 顶部布局当前宽度
        final float h = mRlTop.getLayoutParams().height;// 顶部布局当前高度
        final float newW = metric.widthPixels;// 顶部布局回弹时的宽度
        // The product is divided as an int before becoming a float, so 1080*9/16 gives 607 and the
        // fraction is dropped.
        final float newH = metric.widthPixels * 9 / 16;// 顶部布局回弹时的高度
        ValueAnimator anim = ObjectAnimator.ofFloat(0.0F, 1.0F).setDuration(200);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                lp.width = (int) (w - (w - newW) * cVal);
                lp.height = (int) (h - (h - newH) * cVal);
                mRlTop.setLayoutParams(lp);
            }
        });
        anim.start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                Intent intent = new Intent(getActivity(), UserDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_wo_yy:
                startActivity(new Intent(getActivity(), RadioGroupActivity.class)
                        .putExtra("activity", "yaoyue"));
                break;
            case R.id.rl_wo_well:
                startActivity(new Intent(getActivity(), MyWalletActivity.class));
                break;
            case R.id.rl_wo_gift:
                startActivity(new Intent(getActivity(), RadioGroupActivity.class)
                        .putExtra("activity", "gift"));
                break;
            case R.id.rl_my_order:
                startActivity(new Intent(getActivity(), MyOrderActivity.class));
                break;
            case R.id.rl_wo_order:
                startActivity(new Intent(getActivity(), RadioGroupActivity.class)
                        .putExtra("activity", "order"));
                break;
            case R.id.rl_wo_op:
                startActivity(new Intent(getActivity(), MySetActivity.class));
                break;
        }
    }

    public void initPop() {
        // Builds the picker popup from the shared helper and wires its three buttons; it is shown
        // from a header tap.
        popWindow = CommonHelper.getPopupWindow(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.pop_select_photo, null);
        popWindow.setContentView(view);
        photograph = (TextView) view.findViewById(R.id.tv_photograph);
        albums = (TextView) view.findViewById(R.id.tv_albums);
        cancel = (TextView) view.findViewById(R.id.tv_cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @TargetApi(23)
            @Override
            public void onClick(View v) {
                // Without camera permission it requests it and returns with the popup still open,
                // so the user has to tap again after granting.
                int hasCameraPermission = getActivity().checkSelfPermission(Manifest.permission.CAMERA);
                if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.CAMERA}, 20);
                    return;
                }
                popWindow.dismiss();
                clearPhoto();

                // Gets a new target file and passes it as the capture output; a null file means no
                // capture is started.
                cameraFile = uploadPhotoUtils.selectPicFromCamera();
                if (cameraFile != null) {
                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile)), REQUEST_CODE_CAMERA);
                }
            }
        });

        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
                // The gallery picker starts only when UploadPhotoUtils returns an intent.
                Intent intent = uploadPhotoUtils.selectPicFromLocal();
                if (intent != null) {
                    clearPhoto();
                    startActivityForResult(intent, REQUEST_CODE_LOCAL);
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }

    /**
     * Drops the reference to the last decoded bitmap so the next pick starts with none.
     */
    private void clearPhoto() {
        if (photo != null && photo.isRecycled()) {
            photo.recycle();
        }
        photo = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA:
                    if (cameraFile != null && cameraFile.exists()) {
                        Uri imageUri = Uri.fromFile(cameraFile);
                        cropPhoto(imageUri);
                    }
                    break;

                case IMAGE_COMPLETE:
                    if (data != null) {
                        // The crop output is read from cameraFile, which cropPhoto reassigned, not
                        // from data; an empty path skips the upload.
                        String path = uploadPhotoUtils.sendPicByUri(Uri.fromFile(cameraFile));
                        if (!TextUtils.isEmpty(path)) {
                            showDialog();
                            uploadPhotoUtils.getQiniuToken(path, "bg_");
                        }
                    }
                    break;
                case REQUEST_CODE_LOCAL: // 相册选取的图片
                    if (data != null) {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {
                            cropPhoto(selectedImage);
                        }
                    }
                    break;
                case REQUEST_CODE_USERDETAIL:
                    break;
                default:
                    break;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * A new output file is created before the crop intent is built, so the source uri and the
     * output file are different. The output size matches the header size from setUserData, e.g.
     * 1080x640 on a 1080x1920 screen.
     */
    private void cropPhoto(Uri uri) {
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int screenWidth = metric.widthPixels;
        int screenHeight = metric.heightPixels;

        cameraFile = uploadPhotoUtils.selectPicFromCamera();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 0.8);
        intent.putExtra("aspectY", 0.5);


        intent.putExtra("outputX", screenWidth);
        intent.putExtra("outputY", screenHeight / 3);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, IMAGE_COMPLETE);
    }


    /**
     * Re-reads the user detail, from the DaoHelper cache when present, and redraws the profile
     * views.
     */
    public void refresh() {
        getLoginUserDetail();
    }

    @Override
    public void onCallBack(boolean flag, String msg) {
        closeDialog();
        if (flag) {
            try {
                photo = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(Uri.fromFile(cameraFile)));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            if (photo != null) {
                mIvTx.setImageBitmap(photo);
            }
        } else {
            ToastUtil.show(getActivity(), "上传图片失败");
        }
        clearPhoto();
        Log.e("UserDetailActivity", msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first, non-repeated back press is checked; it closes an open picker and
        // consumes the key, otherwise BaseFragment handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (popWindow != null && popWindow.isShowing()) {
                popWindow.dismiss();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
