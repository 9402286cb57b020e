// Stand-in for the Umeng social SDK (com.umeng.socialize): a type only; the stand-in passes null.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
