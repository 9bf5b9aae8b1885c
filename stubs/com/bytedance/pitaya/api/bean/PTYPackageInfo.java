// Stand-in for the on-device ML SDK (com.bytedance.pitaya.api.bean): the package a task ran in.
package com.bytedance.pitaya.api.bean;

public class PTYPackageInfo {
}
