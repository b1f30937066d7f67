/*
 * Keeps SDK crash reports on external storage and uploads them. saveThrowableMessage renders a
 * Throwable's stack trace and, on a background thread, writes it as a new timestamp-named .txt
 * file under the crashLog directory. putError later reads every file there through getError, posts
 * the joined text with the saved username, and on success deletes the files with deleteAllError.
 * The directory path is shared static state read by all of these methods.
 */
package com.game.mobile.crach;

import android.os.Environment;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.http.HttpUtils;
import com.game.mobile.http.IHttpCallBack;
import com.game.mobile.http.Processor.HttpCallResult;
import com.game.mobile.http.asyn.IdoInBackground;
import com.game.mobile.http.net.HttpApi;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.CommonBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;

public class ErrorLogTool {

    /**
     * Built once when the class is first loaded, so it uses the package name AppInfo reports at
     * that moment: external storage root, then Android/data/<package>/crashLog.
     */
    private static String logFilePath = Environment.getExternalStorageDirectory()
            + File.separator
            + "Android"
            + File.separator
            + "data"
            + File.separator
            + AppInfo.getInstance().getPackageName()
            + File.separator
            + "crashLog";

    /**
     * @dw 删除日志目录所有文件
     */
    private static void deleteAllError() {
        File file = new File(logFilePath);
        // Deletes every entry listed in the directory; a missing directory yields an empty list,
        // so nothing happens.
        for (String s : getFileList(file)) {
            File f = new File(file.getPath(), s);
            f.delete();
        }
    }

    /**
     * @dw 获取目录错误日志
     * @return
     */
    public static String getError() {
        StringBuilder errorMsg = new StringBuilder();
        try {
            File file = new File(logFilePath);
            // Each file's text is followed by an extra newline; for two files holding the single
            // lines a and b the result is a\n\nb\n\n. If any read fails, the whole result is the
            // empty string, not a partial one.
            for (String s : getFileList(file)) {
                errorMsg.append(readErrorFile(new File(file.getPath(), s)));
                errorMsg.append("\n");
                LogUtil.i("crashLog errorMsg = " + errorMsg);
            }
        } catch (Exception e) {
            return "";
        }
        return errorMsg.toString();
    }

    /**
     * @dw 获取文件目录
     * @param file
     * @return
     */
    private static String[] getFileList(File file) {
        if (!file.exists()) {
            LogUtil.i( "crashLog not exit");
        }
        // A path that does not exist or is a plain file gives an empty array rather than an error.
        if (file.isDirectory()) {
            return file.list();
        } else {
            return new String[0];
        }
    }

    /**
     * @dw 获取异常的堆栈信息
     * @param throwable
     * @return
     */
    public static String getStackTraceInfo(Throwable throwable) {
        PrintWriter pw = null;
        String stackTraceInfo = "";
        StringWriter writer = new StringWriter();
        try {
            pw = new PrintWriter(writer);
            // printStackTrace writes into the StringWriter through pw, so the text includes causes
            // as Throwable formats them.
            throwable.printStackTrace(pw);
            stackTraceInfo = writer.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (pw != null) {
                pw.close();
            }
        }
        return stackTraceInfo;
    }

    public static void putError() {
        HttpUtils.getInstance().post(new IdoInBackground() {
            @Override
            public HttpCallResult doInBackground(String url) {
                HttpCallResult res = null;
                String errorMsg = ErrorLogTool.getError();
                if(!TextUtils.isEmpty(errorMsg)){
                    String userName = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("username","");
                    res = new HttpApi().putError(errorMsg, userName);
                }
                return res;
            }
        }, new IHttpCallBack() {
            @Override
            public <T> void onSuccess(String msg, T data) {
                // Files are removed only after the server reports success, so failed uploads leave
                // them for the next putError.
                ErrorLogTool.deleteAllError();
            }
            @Override
            public <T> void onFailed(String msg, T data) {
            }
        }, CommonBean.class);

    }

    /**
     * @dw 读取错误日志文件
     * @param file
     * @return
     * @throws IOException
     */
    public static String readErrorFile(File file) throws IOException {
        StringBuilder result = new StringBuilder();
        InputStream fileInputStream = new FileInputStream(file);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                fileInputStream));
        // readLine strips line terminators and each line is re-terminated with \n, so a file
        // ending without a newline still gets one.
        String s = reader.readLine();
        while (s != null) {
            result.append(s);
            result.append("\n");
            s = reader.readLine();
        }
        reader.close();
        fileInputStream.close();
        return result.toString();
    }

    public static void saveThrowableMessage(Throwable throwable) {
        // Only traces containing "com.game." (SDK classes) are written; all others are dropped.
        String stackTraceInfo = getStackTraceInfo(throwable);
        // 不是SDK的崩溃日志则返回
        if (!stackTraceInfo.contains("com.game.") || TextUtils.isEmpty(stackTraceInfo)) {
            return;
        }
        // If the directory is missing and mkdirs fails, the trace is silently dropped.
        File file = new File(logFilePath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                writeStringToFile(stackTraceInfo, file);
            }
        }else {
            writeStringToFile(stackTraceInfo, file);
        }

    }

    /**
     * @dw 写入错误信息到文件
     * @param errorMessage
     * @param file
     */
    private static void writeStringToFile(final String errorMessage, final File file) {
        // Each call starts its own thread, so saveThrowableMessage returns before the file is
        // written.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ByteArrayInputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                try {
                    // getBytes uses the platform default charset; the bytes are copied in
                    // 1024-byte chunks, e.g. 2500 bytes as 1024, 1024 and 452.
                    inputStream = new ByteArrayInputStream(errorMessage.getBytes());
                    // File name is the current time in milliseconds plus .txt, inside the crashLog
                    // directory.
                    fileOutputStream = new FileOutputStream(new File(file, System.currentTimeMillis() + ".txt"));
                    byte buffer[] = new byte[1024];
                    int length = 0;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, length);
                    }
                    fileOutputStream.flush();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }).start();
    }

}
