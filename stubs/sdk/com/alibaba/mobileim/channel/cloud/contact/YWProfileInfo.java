// Stand-in for the Alibaba IM ("YunWang") chat kit, not served by any registry: a user profile (only named as a type by the app).
package com.alibaba.mobileim.channel.cloud.contact;

public class YWProfileInfo {
}
