/*
 * Base activity that other screens extend for shared helpers. onCreate caches the Resources and
 * the application object, cast to AppContext, in public fields for subclasses. The helpers start
 * activities with string extras, keep one value per SharedPreferences file under the key
 * "context", and manage one loading ProgressDialog and one reused Toast, each held in a field.
 */
package com.ixvinix;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.Toast;

import com.ixvinix.tool.AppContext;

public class BaseActivity extends Activity {
    // 进度框
    private ProgressDialog proDialog;
    /**
     * One Toast is reused, so a new message replaces the text of the current one instead of
     * queueing another toast.
     */
    private Toast mToast;

    public Resources res;
    public AppContext session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
        // Throws ClassCastException unless the application class is AppContext; subclasses must
        // call super.onCreate before they use res or session.
        session = (AppContext) getApplicationContext();
    }

    /**
     * 打开指定类
     *
     * @param openClass
     */
    public void gotoActivity(Class<?> openClass) {
        Intent intent = new Intent(this, openClass);
        startActivity(intent);
    }

    /**
     * 带参数打开Activity
     *
     * @param toClass
     * @param params
     */

    public void gotoExistActivity(Class<?> toClass, String params) {
        Intent intent = new Intent(this, toClass);
        Bundle bundle = new Bundle();
        // The target activity reads the value from the extras key "id".
        bundle.putString("id", params);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void gotoExistActivity(Class<?> toClass, String p1, String p2,
    String p3) {
        Intent intent = new Intent(this, toClass);
        Bundle bundle = new Bundle();
        // Keys arr1, arr2 and arr3 hold p1, p2 and p3 in that order.
        bundle.putString("arr1", p1);
        bundle.putString("arr2", p2);
        bundle.putString("arr3", p3);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 把消息保存到本地 tag：文件名 saveContent保存内容
     */
    public void saveMessage(String tag, String saveContent) {
        // tag names the preferences file, and each file holds one value under "context"; the
        // string and int overloads share that key, so one tag should keep one type.
        SharedPreferences prefs = getSharedPreferences(tag, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putString("context", saveContent);
        editor.commit();

    }

    /**
     * 把消息保存到本地
     */
    public void saveMessage(String tag, int saveContent) {
        SharedPreferences prefs = getSharedPreferences(tag, Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("context", saveContent);
        editor.commit();
    }

    /**
     * 从本地中获得消息 tag：获得哪个文件
     */
    public String getMessage(String tag) {
        SharedPreferences prefs = getSharedPreferences(tag, Context.MODE_PRIVATE);
        // Falls back to an empty string when nothing has been saved under this tag.
        return prefs.getString("context", "");
    }

    public int getMessageInt(String tag) {
        SharedPreferences prefs = getSharedPreferences(tag, Context.MODE_PRIVATE);
        // Falls back to 0 when nothing has been saved.
        return prefs.getInt("context", 0);
    }

    public String getStr(int id) {
        return res.getString(id);
    }

    /**
     * 显示加载进度框：正在加载中...
     */
    public void startProgressDialog() {
        // The null check keeps at most one dialog, so calls made while one is shown do nothing.
        if (proDialog == null) {

            // The dialog is indeterminate and cancelable; if the user cancels it, proDialog stays
            // non-null, so later start calls do nothing until stopProgressDialog runs.
            proDialog = ProgressDialog.show(this, "", "正在加载中...", true, true);
            proDialog.show();
        }
    }

    /**
     * 关闭加载程序
     */
    public void stopProgressDialog() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    /**
     * Toast显示
     */
    public void showToast(String string) {
        if (mToast == null) {
            mToast = Toast.makeText(getApplicationContext(), string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }
}
