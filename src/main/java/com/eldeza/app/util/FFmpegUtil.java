package com.eldeza.app.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * 生成FFmpeg命令参数：
 * 音频剪辑、连接、混音、编码、格式转换
 * 音视频混合、提取音频、提取视频、视频转码
 * 视频裁剪、截图、加水印、生成gif动画、录屏
 * 图片合成视频、2个视频上下左右拼接、视频反转、视频降噪
 * 将一段视频切割成图片序列、画中画
 */
public class FFmpegUtil {
    /**
     * Values for the layout argument of multiVideo.
     */
    public static final int LAYOUT_HORIZONTAL = 1;//水平
    public static final int LAYOUT_VERTICAL = 2;//垂直

    /**
     * 音频剪辑
     * inputPath 输入音频的路径
     * startTime 音频开始时间
     * endTime 音频持续时间
     * outPath 音频输出路径
     *
     * @return
     */
    public static String[] cutAudio(String inputPath, int startTime, int endTime, String outPath) {
        // Built as an array directly, so paths with spaces stay whole. -t is a length, so start 5
        // with endTime 10 keeps seconds 5 to 15.
        return new String[]{"-i", inputPath, "-ss", String.valueOf(startTime), "-t", String.valueOf(endTime), outPath};
    }


    /**
     * 音频连接
     *
     * @return
     */
    public static String[] concatAudio(String inputPath1, String inputPath2, String outPath) {

        // The concat protocol joins the files byte for byte and -acodec copy does not re-encode,
        // so both inputs need the same format.
        return new String[]{"-i", "concat:" + inputPath1 + "|" + inputPath2, "-acodec", "copy", outPath};
    }

    /**
     * 两个音频文件混音处理，时长以第一个输入为准
     *
     * @param inputPath1
     * @param inputPath2
     * @param outPath
     * @return
     */
    public static String[] mixAudio(String inputPath1, String inputPath2, String outPath) {

        return new String[]{"-i", inputPath1, "-i", inputPath2, "-filter_complex", "amix=inputs=2:duration=first", "-strict", "-2", outPath};
    }


    /**
     * 音视频混合
     * <p>
     * inputPath1 视频路径
     * inputPath2 音频路径
     * outPath  输出路径
     *
     * @param audioTime 输出时长，单位：秒
     * @return
     */
    public static String[] mediaMux(String inputPath1, String inputPath2, int audioTime, String outPath) {

        // Output stops after audioTime seconds even if either input is longer.
        return new String[]{"-i", inputPath1, "-i", inputPath2, "-t", String.valueOf(audioTime), outPath};
    }

    /**
     * 提取音频
     * copy代表原始，也就是不进行处理
     *
     * @param inputVideo 输入视频路径
     * @param outAudio   输出音频路径
     * @return
     */
    public static String[] extractAudio(String inputVideo, String outAudio) {
        return new String[]{"-i", inputVideo, "-acodec", "copy", "-vn", outAudio};
    }


    /**
     * 提取视频
     * copy代表原始，也就是不进行处理
     *
     * @param inputVideo 输入的视频路径
     * @param outVideo   输出视频路径
     * @return
     */
    public static String[] extractVideo(String inputVideo, String outVideo) {
        return new String[]{"-i", inputVideo, "-vcodec", "copy", "-an", outVideo};
    }

    /**
     * 音频格式转换
     *
     * @param inputPath1 输入路径
     * @param inputPath2 输出路径
     * @return String[]
     */
    public static String[] transformAudio(String inputPath1, String inputPath2) {
        // Built as an array directly, so paths with spaces stay whole; the output format follows
        // the output file's extension.
        return new String[]{"-i", inputPath1, inputPath2};
    }

    /**
     * 视频剪辑
     * -ss 开始时间
     * -t 时长
     * -i 输入文件
     * -c:v libx264 -c:a aac 重新编码视频和音频
     *
     * @param startCur 剪辑开始时间
     * @param dur      剪辑持续时间
     * @return
     */
    public static String[] cutVideo(String oldPath, String startCur, String dur, String newPath) {
        // -ss before -i seeks on the input; times are strings, so "00:00:05" and "5" both work.
        return new String[]{"-ss", startCur, "-t", dur, "-i", oldPath, "-c:v", "libx264", "-c:a", "aac", "-strict", "experimental", "-b:a", "98k", newPath};
    }

    /**
     * 视频截图
     *
     * @param sourceFile 原始视频路径
     * @param size       输出截图的分辨率，例：480x320
     * @param outFile    输出的图片路径
     * @return
     */
    public static String[] screenShot(String sourceFile, String size, String outFile) {
        // A 0.001 second duration yields a single frame from the start of the video.
        return new String[]{"-i", sourceFile, "-f", "image2", "-t", "0.001", "-s", size, outFile};
    }

    /**
     * 视频加水印，水印图片叠加在左上角
     *
     * @param inputPath
     * @param watermaker
     * @param outPath
     * @return
     */
    public static String[] addWaterMark(String inputPath, String watermaker, String outPath) {

        return new String[]{"-i", inputPath, "-i", watermaker, "-filter_complex", "overlay=0:0", outPath};
    }

    /**
     * 生成gif动画
     * 命令解析：
     * <p>
     * -ss start_second：跳转到多少秒开始转换
     * <p>
     * -t duration：从开始时间算起多少秒
     * <p>
     * -s 320x240：转换后的图片尺寸是320 X 240
     *
     * @param @param  inputPath
     * @param @param  startTime
     * @param @param  endTime
     * @param @param  outPath
     * @param @return
     * @return String[]
     */
    public static String[] generateGif(String inputPath, int startTime, int endTime, String outPath) {

        // -ss after -i decodes up to the start point before output begins; endTime is used as a
        // duration in seconds.
        return new String[]{"-i", inputPath, "-ss", String.valueOf(startTime), "-t", String.valueOf(endTime), "-s", "320x240", "-f", "gif", outPath};
    }

    /**
     * screen recorder 录屏
     * 命令解析：
     * -s（大小）：录制尺寸
     * -r（帧率）：这里使用10
     * -b：比特率
     *
     * @param sc
     * @param playTime
     * @param outVideo
     * @return
     */
    public static String[] screenRecord(String sc, int playTime, String outVideo) {

        String[] commond = new String[]{"-vcodec", "mpeg4", "-b", "1000", "-r", "10", "-g", "300", "-vd", "x11:0,0", "-s", sc, "-t", String.valueOf(playTime), outVideo};
        Log.i("VideoHandleActivity", "screenRecordCmd=" + TextUtils.join(" ", commond));
        return commond;
    }

    /**
     * PCM音频数据编码
     * -f s16le：输入pcm编码格式
     * -ar：输入采样率
     * -ac：输入声道数目
     */
    public static String[] encodeAudio(String pcmFilePath, String audioFilePath, int audioBitRate, int audioSampleRate) {
        // The first int fills -ar (sample rate in Hz) and the second fills -ac (channel count),
        // e.g. 44100 and 2.
        return new String[]{"-f", "s16le", "-ar", String.valueOf(audioBitRate), "-ac", String.valueOf(audioSampleRate), "-i", pcmFilePath, audioFilePath};
    }

    /**
     * 画中画，将第二个输入叠加到第一个输入的指定位置
     */
    public static String[] picInPicVideo(String mPath, String mWatermark, int overLay0, int overLay1, String mOutPut) {

        // overLay0 and overLay1 are x and y in pixels from the top-left of the first input.
        return new String[]{"-i", mPath, "-i", mWatermark, "-filter_complex", "overlay=" + overLay0 + ":" + overLay1, mOutPut};
    }




    /**
     * 将一段视频切割成图片序列
     * <p>
     * 参数解释：
     * -ss  表示开始的时间
     * -t  表示从开始时间到结束时间的间隔
     * -r 表示帧率
     *
     * @param filePath   文件路径
     * @param startTime  开始时间
     * @param endTime    结束时间
     * @param frameCount 帧率
     * @param path       生产的图片的路径
     * @return
     */
    public static String[] videoToImage(String filePath, int startTime, int endTime, int frameCount, String path) {
        // The %3d in the output name numbers the image sequence; path is used as the file name
        // prefix.
        return new String[]{"-i", filePath, "-ss", String.valueOf(startTime), "-t", String.valueOf(endTime), "-r", String.valueOf(frameCount), path + "%3d" + ".jpg"};
    }


    /**
     * 视频反转:
     *
     * @param oldPath
     * @param mOutPut
     * @return
     */
    public static String[] reverseVideo(String oldPath, String mOutPut) {


        // Only the reversed video stream is mapped, so the output carries no audio.
        return new String[]{"-i", oldPath, "-filter_complex", "[0:v]reverse[v]", "-map", "[v]", mOutPut};

    }


    /**
     * 视频降噪:
     *
     * @param oldPath
     * @param mOutPut
     * @return
     */
    public static String[] denoiseVideo(String oldPath, String mOutPut) {

        return new String[]{"-i", oldPath, "-nr", "500", mOutPut};
    }


    public static String[] picToVideoMp4(String oldPath, String mOutPut) {
        String[] commond = new String[]{"-y", "-framerate", "1/50", "-i", oldPath + "img%04d.jpg", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-preset", "ultrafast", "-crf", "23", mOutPut};

        Log.i("VideoHandleActivity", "combineVideo=" + TextUtils.join(" ", commond));

        return commond;

    }


    /**
     * 2个视频左右（水平）或上下（垂直）拼接
     */
    public static String[] multiVideo(String path1, String path2, String mOutPut, int layout) {
        // Only LAYOUT_VERTICAL selects vstack; any other value, including LAYOUT_HORIZONTAL, gives
        // hstack. hstack needs equal heights and vstack equal widths.
        String common = "";
        if (layout == FFmpegUtil.LAYOUT_VERTICAL) {
            common = "vstack";
        } else {
            common = "hstack";
        }
        return new String[]{"-i", path1, "-i", path2, "-filter_complex", common, mOutPut};
    }


    public static String[] pictureToVideo(String oldPath, String mOutPut) {

        String[] commond = new String[]{"-f", "image2", "-r", "30", "-i", oldPath + "img%d.jpg", "-loop", "1", "-s", "1920x1080", "-c:v", "libx264", "-c:a", "aac", "-t", "30", mOutPut};
        Log.i("VideoHandleActivity", "combineVideo=" + TextUtils.join(" ", commond));

        return commond;
    }

    public static String[] pictureToVideoNew(String oldPath, String mOutPut) {

        String[] commond = new String[]{"-f", "image2", "-framerate", "1/50", "-i", oldPath + "img%d.jpg", "-vcodec", "mpeg4", mOutPut};
        Log.i("VideoHandleActivity", "combineVideo=" + TextUtils.join(" ", commond));

        return commond;
    }
}
