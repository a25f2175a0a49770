// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: the kit screen a customisation (advice) is attached to.
package com.alibaba.mobileim.aop;

public interface Pointcut {
}
