/*
 * Integer codes for the phone platform: iOS, Android, and Android over SPP.
 */
package com.lordanix.sifliotasdk.packet;

public class SFPhoneType {
    public final static int IOS = 1;
    public final static int ANDROID = 2;
    //第三方的spp手机
    public final static int ANDROID_SPP = 4;
}
