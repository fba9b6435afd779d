/*
 * Static helpers used across screens, grouped by the banners below: toasts, dialogs, keyboard,
 * runtime permissions, styled text and touch handling, screen-size arithmetic, time formatting and
 * intents. The class keeps no mutable state, and each method works only on its arguments. Most
 * dialog helpers share one gate, canShow. When it fails, the show helpers return silently, while
 * the progress helpers still build and return a dialog so the caller can dismiss it later.
 * getCameraIntent and getUrlIntent build intents that UrlJump or the caller then starts.
 */
package com.alneren.android.pynoo.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.WebViewActivity;
import com.alneren.android.pynoo.controllers.base.DrawableClickListener;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SystemUtil {
    private static final String TAG = LogTagFactory.tagName(SystemUtil.class);

    //====================================================================================================
    // - Toast
    //====================================================================================================

    public static void showToast(Context context, String msg) {
        // Both short overloads pass a null duration; everything ends in the String-and-Integer
        // overload, which holds the null and empty checks.
        showToast(context, msg, null);
    }

    public static void showToast(Context context, int resId) {
        showToast(context, resId, null);
    }

    /**
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG; null 为 LENGTH_SHORT
     */
    public static void showToast(Context context, int resId, Integer duration) {
        // Checked here because getString on the next line would throw on a null context.
        if (context == null) {
            return;
        }
        showToast(context, context.getString(resId), duration);
    }

    /**
     * 空文字不提示。
     *
     * @param duration Toast.LENGTH_SHORT / LENGTH_LONG; null 为 LENGTH_SHORT
     */
    public static void showToast(Context context, String msg, Integer duration) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context, msg, duration == null ? Toast.LENGTH_SHORT : duration).show();
    }

    //====================================================================================================
    // - Dialogs
    //====================================================================================================

    /**
     * A dialog may be shown unless its context is an activity that is finishing.
     */
    private static boolean canShow(Context context) {
        // Guards against showing on a finishing activity, whose window may already be gone, where
        // show() can throw WindowManager.BadTokenException; a null context fails the check too.
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    /**
     * 默认的加载进度框（"dialog_toast" 文字），不可取消。
     */
    public static MaterialDialog showMtrlProgress(Context context) {
        // context must not be null: getString runs here before any check.
        return showMtrlProgress(context, null, context.getString(R.string.dialog_toast));
    }

    /**
     * 不可取消的进度框；title 为空时不显示标题。进度框总会返回，宿主 activity 正在结束时不显示。
     */
    public static MaterialDialog showMtrlProgress(Context context, String title, String content) {
        // progress(true, 0) requests an indeterminate spinner, so no maximum applies.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(false);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        MaterialDialog dialog = builder.build();
        if (canShow(context)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 提示进度框（同 showMtrlProgress）。
     */
    public static Dialog showHUD(Context context, String title, String content) {
        // The MaterialDialog comes back typed as Dialog, which lets it go straight to
        // dismissDialog or closeDialog.
        return showMtrlProgress(context, title, content);
    }

    /**
     * 系统样式的不可取消进度框。
     */
    public static ProgressDialog showCwqProgress(Activity activity) {
        // activity must not be null, since it builds the dialog before canShow runs.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getString(R.string.dialog_toast));
        progressDialog.setCancelable(false);
        if (canShow(activity)) {
            progressDialog.show();
        }
        return progressDialog;
    }

    /**
     * 没有进度框时新建并显示；已有的进度框未显示时重新显示。返回要用的进度框。
     */
    public static MaterialDialog isShowDialog(MaterialDialog dialog, Context context) {
        // A null argument gets a new dialog, so callers must keep the returned value; a dismissed
        // one is shown again, letting one instance serve repeated loads.
        if (dialog == null) {
            return showMtrlProgress(context);
        }
        if (!dialog.isShowing() && canShow(context)) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * 列表首次加载（第 0 页且还没有数据）时显示进度框并返回它，否则返回 null。
     */
    public static MaterialDialog setDialogState(Context context, int pageIndex, int size) {
        // Page 0 with 0 items shows it; page 0 with 20 items already listed, or page 1 with 0,
        // returns null, so dismissal must tolerate null, as the helpers below do.
        if (pageIndex == 0 && size == 0) {
            return showMtrlProgress(context);
        }
        return null;
    }

    /**
     * 关闭显示中的对话框；dialog 或 activity 为 null 时什么都不做。
     */
    public static void HideDialog(Dialog dialog, Activity activity) {
        // Same as dismissDialog with the arguments in the other order.
        dismissDialog(activity, dialog);
    }

    public static void dismissDialog(Activity activity, Dialog dialog) {
        // The activity only gates the call: when it is null nothing is dismissed, and otherwise it
        // is unused.
        if (activity == null || dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void closeDialog(Context context, Dialog dialog) {
        // Same rule as dismissDialog but for any Context; the context is again only null-checked.
        if (context == null || dialog == null) {
            return;
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 只有"确定"按钮的提示框；title 为空时不显示标题。
     */
    public static void showMtrlDialog(Context context, String title, String content) {
        // When the check fails, the message is dropped with no fallback, unlike showMtrlProgress,
        // which still builds its dialog.
        if (!canShow(context)) {
            return;
        }
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                .content(content)
                .positiveText(R.string.text_sure);
        if (!TextUtils.isEmpty(title)) {
            builder.title(title);
        }
        builder.show();
    }

    /**
     * 请求失败的提示框：标题 "error_get_message_failed"，内容取失败回复中的 message
     * （ICHttpManager 交给 onFailure 的 JSONObject），或直接用传入的文字。
     */
    public static void showFailureDialog(Context context, Object response) {
        if (context == null) {
            return;
        }
        String message = null;
        if (response instanceof JSONObject) {
            JSONObject json = (JSONObject) response;
            // The fallback is used only when "message" is absent: {"detail":"timeout"} shows
            // "timeout", but {"message":"","detail":"x"} shows "". optString("detail") itself
            // yields "" when that key is missing too.
            message = json.optString("message", json.optString("detail"));
        } else if (response != null) {
            // Any other non-null value shows its toString(), so a plain String passes through
            // unchanged; a null response leaves message null.
            message = response.toString();
        }
        showMtrlDialog(context, context.getString(R.string.error_get_message_failed), message);
    }

    /**
     * "确定"/"取消"两个按钮的对话框，"确定"调用 listener，"取消"只关闭对话框。
     */
    public static void showMtrlDialogEvent(Context context, boolean cancelable, String title, String content,
                                           DialogInterface.OnClickListener listener) {
        // context must not be null: getString runs before showEventDialog's canShow check.
        showEventDialog(context, cancelable, title, content, context.getString(R.string.text_sure), listener);
    }

    /**
     * 同上，确定按钮的文字为 positiveText，可取消。
     */
    public static void showMtrlDialogEvent(Context context, String title, String content, String positiveText,
                                           DialogInterface.OnClickListener listener) {
        showEventDialog(context, true, title, content, positiveText, listener);
    }

    private static void showEventDialog(Context context, boolean cancelable, String title, String content,
                                        String positiveText, DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, listener)
                .setNegativeButton(R.string.text_cancel, null);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // An empty title or content is skipped, so with both empty only the two buttons show.
        if (!TextUtils.isEmpty(content)) {
            builder.setMessage(content);
        }
        builder.show();
    }

    /**
     * 带自定义 view 的对话框。确定按钮调用 listener，但不自动关闭对话框（由 listener 决定）；
     * negativeText 为 null 时没有取消按钮。view 可反复使用：先从上一次的父 view 中移除。
     */
    public static void showMtrlCustomDialog(Context context, boolean cancelable, View view, String title,
                                            String positiveText, String negativeText,
                                            DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        // Android refuses to add a view that already has a parent and throws
        // IllegalStateException, so the view is detached from the previous dialog's layout first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context)
                .setView(view)
                .setCancelable(cancelable)
                .autoDismiss(false)
                .setPositiveButton(positiveText, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // Only null leaves the button out, whereas the title is skipped when merely empty.
        if (negativeText != null) {
            // Needed because autoDismiss(false) applies to every button; without this explicit
            // dismiss, the negative button would leave the dialog open.
            builder.setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.show();
    }

    /**
     * 列表选择框，点选一项后关闭并以该项下标调用 listener；title 为空时不显示标题。
     */
    public static void showDialogListEvent(Context context, String title, String[] items,
                                           DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(context).setItems(items, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.show();
    }

    /**
     * 同上，选项取自字符串数组资源。
     */
    public static void showDialogListEvent(Context context, String title, int itemsId,
                                           DialogInterface.OnClickListener listener) {
        // An id that is not a string-array resource throws Resources.NotFoundException here,
        // before the finishing check in the other overload; context must not be null either.
        showDialogListEvent(context, title, context.getResources().getStringArray(itemsId), listener);
    }

    //====================================================================================================
    // - Keyboard
    //====================================================================================================

    /**
     * 隐藏 activity 当前焦点所在窗口的软键盘；context 不是 activity 时什么都不做。
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token still identifies the activity's
            // window, so the keyboard can be hidden anyway.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 隐藏输入框 view 弹出的（数字）软键盘。
     */
    public static void hideKeyboardNumber(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Only the view's window token is used, so any view in the same window works, whatever its
        // input type.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    //====================================================================================================
    // - Permissions
    //====================================================================================================

    private static String[] missingPermissions(Context context, String[] permissions) {
        // Keeps the input order and any duplicates; only permissions not yet granted are returned,
        // e.g. {CAMERA, READ_EXTERNAL_STORAGE} with CAMERA granted gives {READ_EXTERNAL_STORAGE}.
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[missing.size()]);
    }

    /**
     * 全部权限已授予时返回 true；否则由 activity 申请缺少的权限（结果回到 activity 的
     * onRequestPermissionsResult，请求码 requestCode）并返回 false。
     */
    public static boolean hasPermissions(Context context, String[] permissions, int requestCode) {
        String[] missing = missingPermissions(context, permissions);
        if (missing.length == 0) {
            return true;
        }
        // With a non-activity context nothing is requested and no callback follows, yet false
        // still comes back, so the caller gets no further signal.
        if (context instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) context, missing, requestCode);
        }
        return false;
    }

    /**
     * 同 hasPermissions，但由 fragment 申请，结果回到 fragment 的 onRequestPermissionsResult。
     */
    public static boolean hasPermissionsFromFgm(Context context, Fragment fragment, String[] permissions,
                                                int requestCode) {
        String[] missing = missingPermissions(context, permissions);
        if (missing.length == 0) {
            return true;
        }
        // context serves only the check; the fragment must be attached, because
        // Fragment.requestPermissions throws IllegalStateException otherwise.
        fragment.requestPermissions(missing, requestCode);
        return false;
    }

    //====================================================================================================
    // - Views and text
    //====================================================================================================

    /**
     * 给图标着色（按状态取色），返回着色后的 drawable。
     */
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // mutate() gives this drawable its own state, so the tint doesn't spread to other
        // drawables loaded from the same resource.
        Drawable wrapped = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(wrapped, colors);
        return wrapped;
    }

    /**
     * 复制文字到剪切板并提示 toastMsg；toastMsg 为 null 时提示 "toast_copy_success"。
     */
    public static void copyContent(Context context, String content, String toastMsg) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            // Without a clipboard service it returns before copying or showing a toast.
            return;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText("text", content));
        // An empty toastMsg is passed on, and showToast drops empty text, so "" copies silently
        // while null shows the default message.
        showToast(context, toastMsg != null ? toastMsg : context.getString(R.string.toast_copy_success));
    }

    /**
     * 给 text 的 [start, end) 一段加样式：isColor 时文字颜色 color，isSize 时字号 size（px），
     * isStyle 时字形 style（Typeface.BOLD 等）。
     */
    public static SpannableStringBuilder getCustomText(String text, int start, int end,
                                                       boolean isColor, int color,
                                                       boolean isSize, int size,
                                                       boolean isStyle, int style) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (isColor) {
            // All three spans cover the same [start, end) and stack; for "¥12.50" with start 1 and
            // end 3, only "12" is styled. Bounds outside the text make setSpan throw
            // IndexOutOfBoundsException, and EXCLUSIVE_EXCLUSIVE leaves text later inserted at
            // either edge unstyled.
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isSize) {
            builder.setSpan(new AbsoluteSizeSpan(size), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isStyle) {
            builder.setSpan(new StyleSpan(style), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * 点击 TextView 的复合图标：index 0 左、1 上、2 右、3 下。抬手落在该图标上时调用 listener
     * 并吃掉这次触摸。
     */
    public static void setDrawableClick(final TextView view, final int index, final DrawableClickListener listener) {
        // Replaces any touch listener the view already had, since a view keeps only one.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the release decides; other actions return false so the TextView still
                // handles them itself.
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return false;
                }
                // Entries are left, top, right, bottom; an index outside 0 to 3 throws
                // ArrayIndexOutOfBoundsException, and a missing drawable lets the touch pass
                // through.
                Drawable drawable = view.getCompoundDrawables()[index];
                if (drawable == null) {
                    return false;
                }
                boolean hit;
                // Each case tests one axis only, so for the left icon a release anywhere in the
                // left strip counts, at any height. In the right case, a width of 600, padding of
                // 20 and a 48 px icon give a hit when x is at least 532.
                switch (index) {
                    case 0:
                        hit = event.getX() <= view.getPaddingLeft() + drawable.getBounds().width();
                        break;
                    case 1:
                        hit = event.getY() <= view.getPaddingTop() + drawable.getBounds().height();
                        break;
                    case 2:
                        hit = event.getX() >= view.getWidth() - view.getPaddingRight() - drawable.getBounds().width();
                        break;
                    default:
                        hit = event.getY() >= view.getHeight() - view.getPaddingBottom() - drawable.getBounds().height();
                        break;
                }
                if (hit) {
                    listener.onDrawableClick();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 打开列表的上拉加载更多，底部显示 custom_bottom_progressbar。
     */
    public static void setLoadMoreView(Context context, UltimateRecyclerView recyclerView) {
        // Inflated with a null root, so the layout's root layout_ attributes are not applied.
        recyclerView.reenableLoadmore(LayoutInflater.from(context).inflate(R.layout.custom_bottom_progressbar, null));
    }

    //====================================================================================================
    // - Screen sizes
    //====================================================================================================

    /**
     * 按 width:height 比例铺满屏宽的图片高度（px），例如屏宽 1080、640:240 得到 405。
     */
    public static int getImageHeight(Context context, int width, int height) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Multiplying before dividing keeps precision: 1080 * 300 / 750 = 432, whereas 300 / 750
        // first would be 0 in integer math; width must not be 0.
        return screenWidth * height / width;
    }

    /**
     * 资讯列表图片高度：图片宽为屏宽减去两边各 10dp 的边距，再按 width:height 比例计算。
     */
    public static int getAdvertorialImageHeight(Context context, int width, int height) {
        // At density 3.0 on a 1080 px screen the width is 1080 - 60 = 1020, and 640:240 gives 1020
        // * 240 / 640 = 382, with the .5 cut off by integer division.
        int imageWidth = context.getResources().getDisplayMetrics().widthPixels - 2 * DensityUtil.dip2px(context, 10);
        return imageWidth * height / width;
    }

    /**
     * 底部虚拟导航栏高度（px）：屏幕实际高度减去可用高度，没有导航栏时为 0。
     */
    public static int getVirtualBarHeight(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // getRealMetrics counts the whole screen while getMetrics leaves out the navigation bar,
        // so a real height of 2340 and a usable height of 2214 give 126.
        display.getRealMetrics(real);
        DisplayMetrics usable = new DisplayMetrics();
        display.getMetrics(usable);
        return Math.max(0, real.heightPixels - usable.heightPixels);
    }

    //====================================================================================================
    // - Time
    //====================================================================================================

    /**
     * 时间戳（秒）转 "yyyy-MM-dd HH:mm"；不是数字的文字原样返回，null 返回 ""。
     */
    public static String time(String timeStamp) {
        // null is handled first so StringUtil.isNumber never receives it.
        if (timeStamp == null) {
            return "";
        }
        if (!StringUtil.isNumber(timeStamp)) {
            return timeStamp;
        }
        return DateUtil.getTimeString(Long.parseLong(timeStamp), "yyyy-MM-dd HH:mm");
    }

    //====================================================================================================
    // - Intents
    //====================================================================================================

    /**
     * 拍照 intent，照片写到 PictureUtil.getImageUri(timestamp) 的文件。Android 7 起通过
     * FileProvider（authority 为 包名 + ".fileprovider"）交给相机。
     */
    public static Intent getCameraIntent(Context context, long timestamp) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getImageUri also creates the Pictures/pynoo folder; callers must keep the same timestamp
        // to find the photo later, since that alone names the file.
        Uri fileUri = PictureUtil.getImageUri(timestamp);
        Uri outputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            outputUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(fileUri.getPath()));
            // The camera app needs write access through the content Uri; without these flags it
            // can't store the photo.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            outputUri = fileUri;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        return intent;
    }

    /**
     * 把链接变成 intent：http(s) 链接在 WebViewActivity 中打开（"link" extra），其它链接
     * （如 pynoo://...）成为带该 data 的 ACTION_VIEW + CATEGORY_DEFAULT intent，由 manifest 中的
     * intent-filter 找到界面。urlObj 可以是链接文字，或带 "url_scheme" 的 JSONObject。
     * 没有链接时返回 null。
     */
    public static Intent getUrlIntent(Context context, Object urlObj) {
        String url;
        if (urlObj instanceof JSONObject) {
            // optString gives "" for a missing key, which the blank check below turns into a null
            // result.
            url = ((JSONObject) urlObj).optString("url_scheme");
        } else {
            url = urlObj == null ? null : urlObj.toString();
        }
        if (url == null || url.trim().length() == 0) {
            return null;
        }
        url = url.trim();
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("link", url);
            return intent;
        }
        // Uri.parse doesn't validate, so plain text also becomes an intent here; when no activity
        // matches, startActivity throws ActivityNotFoundException, which UrlJump catches.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    /**
     * 打开链接（见 getUrlIntent）；没有链接或没有界面能打开时什么都不做。
     */
    public static void UrlJump(Activity activity, String url) {
        // The String goes through getUrlIntent's toString branch; a null or blank url returns
        // before anything starts.
        Intent intent = getUrlIntent(activity, url);
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "no activity for " + url);
        }
    }
}
