// Stand-in for the vendor widget SDK's DetectParam: the settings a widget's performance detector runs with.
package com.evmerel.widget.common.util.detector;

public class DetectParam {
    public String basePackage;
    public int baseDetectorId;
    public int versionCode;
    public String versionName;
    public int ffpmType;
    public String ffpmAnimType;
    public String ffpmViewDrawType;
    public String ffpmMemoryType;
}
