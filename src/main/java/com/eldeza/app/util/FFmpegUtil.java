package com.eldeza.app.util;

import android.util.Log;

import java.util.Locale;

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
        // The arguments come from splitting on spaces, so a path containing a space breaks into
        // several arguments. -t is a length, so start 5 with endTime 10 keeps seconds 5 to 15.
        String commond = String.format("-i %s -ss %d -t %d %s", inputPath, startTime, endTime, outPath);
        return commond.split(" ");//以空格号进行分割成数组
    }


    /**
     * 音频连接
     *
     * @return
     */
    public static String[] concatAudio(String inputPath1, String inputPath2, String outPath) {

        // The concat protocol joins the files byte for byte and -acodec copy does not re-encode,
        // so both inputs need the same format.
        String commond = String.format("-i concat:%s|%s -acodec copy %s", inputPath1, inputPath2, outPath);

        return commond.split(" ");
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

        String commond = String.format("-i %s -i %s -filter_complex amix=inputs=2:duration=first -strict -2 %s", inputPath1, inputPath2, outPath);

        return commond.split(" ");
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
        String commond = String.format("-i %s -i %s -t %d %s", inputPath1, inputPath2, audioTime, outPath);

        return commond.split(" ");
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
        String commond = String.format("-i %s -acodec copy -vn %s", inputVideo, outAudio);
        return commond.split(" ");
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
        String commond = String.format("-i %s -vcodec copy -an %s", inputVideo, outVideo);
        return commond.split(" ");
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
        String commond = String.format("-ss %s -t %s -i %s -c:v libx264 -c:a aac -strict experimental -b:a 98k %s", startCur, dur, oldPath, newPath);

        return commond.split(" ");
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
        String commond = String.format("-i %s -f image2 -t 0.001 -s %s %s", sourceFile, size, outFile);
        return commond.split(" ");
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

        String commond = String.format("-i %s -i %s -filter_complex overlay=0:0 %s", inputPath, watermaker, outPath);

        return commond.split(" ");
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
        String commond = String.format("-i %s -ss %d -t %d -s 320x240 -f gif %s", inputPath, startTime, endTime, outPath);

        return commond.split(" ");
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

        String commond = String.format("-vcodec mpeg4 -b 1000 -r 10 -g 300 -vd x11:0,0 -s %s -t %d %s", sc, playTime, outVideo);
        Log.i("VideoHandleActivity", "screenRecordCmd=" + commond);
        return commond.split(" ");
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
        String commond = String.format("-f s16le -ar %d -ac %d -i %s %s", audioBitRate, audioSampleRate, pcmFilePath, audioFilePath);
        return commond.split(" ");
    }

    /**
     * 画中画，将第二个输入叠加到第一个输入的指定位置
     */
    public static String[] picInPicVideo(String mPath, String mWatermark, int overLay0, int overLay1, String mOutPut) {

        // overLay0 and overLay1 are x and y in pixels from the top-left of the first input.
        String commond = String.format("-i %s -i %s -filter_complex overlay=%d:%d %s", mPath, mWatermark, overLay0, overLay1, mOutPut);
        return commond.split(" ");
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
        String commond = String.format(Locale.CHINESE, "-i %s -ss %s -t %s -r %s %s", filePath, startTime, endTime, frameCount, path);
        // Appended after String.format so the %3d stays in the output name for the image sequence;
        // path is used as the file name prefix.
        commond = commond + "%3d" + ".jpg";
        return commond.split(" ");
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
        String commond = String.format("-i %s -filter_complex [0:v]reverse[v] -map [v] %s", oldPath, mOutPut);
        return commond.split(" ");

    }


    /**
     * 视频降噪:
     *
     * @param oldPath
     * @param mOutPut
     * @return
     */
    public static String[] denoiseVideo(String oldPath, String mOutPut) {

        String commond = String.format("-i %s -nr 500 %s", oldPath, mOutPut);
        return commond.split(" ");
    }


    public static String[] picToVideoMp4(String oldPath, String mOutPut) {
        String commond = String.format("-y -framerate 1/50 -i %simg%%04d.jpg -c:v libx264 -pix_fmt yuv420p -preset ultrafast -crf 23 %s", oldPath, mOutPut);

        Log.i("VideoHandleActivity", "combineVideo=" + commond);

        return commond.split(" ");

    }


    /**
     * 2个视频左右（水平）或上下（垂直）拼接
     */
    public static String[] multiVideo(String path1, String path2, String mOutPut, int layout) {
        // Only LAYOUT_VERTICAL selects vstack; any other value, including LAYOUT_HORIZONTAL, gives
        // hstack. hstack needs equal heights and vstack equal widths.
        String common = "";
        if (layout == FFmpegUtil.LAYOUT_VERTICAL) {
            common = "-i %s -i %s -filter_complex hstack %s";
            common = common.replace("hstack", "vstack");
        } else {
            common = "-i %s -i %s -filter_complex hstack %s";
        }
        common = String.format(common, path1, path2, mOutPut);
        return common.split(" ");
    }


    public static String[] pictureToVideo(String oldPath, String mOutPut) {

        // "#"占位后替换为"%"，避免与格式化参数冲突
        String commond = String.format("-f image2 -r 30 -i %simg#d.jpg -loop 1 -s 1920x1080 -c:v libx264 -c:a aac -t 30 %s", oldPath, mOutPut).replace("#", "%");
        Log.i("VideoHandleActivity", "combineVideo=" + commond);

        return commond.split(" ");
    }

    public static String[] pictureToVideoNew(String oldPath, String mOutPut) {

        String commond = String.format("-f image2 -framerate 1/50 -i %simg%%d.jpg -vcodec mpeg4 %s", oldPath, mOutPut);
        Log.i("VideoHandleActivity", "combineVideo=" + commond);

        return commond.split(" ");
    }
}
