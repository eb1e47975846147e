package com.mm.parentconcern.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mm.parentconcern.R;

/**
 * Holds the app's two Volley queues (the main one and a second one for background counts and
 * syncs) and the shared alert and progress dialogs.
 */
public class RequestQueueService {

    private static RequestQueueService mInstance;
    private static ProgressDialog progressDialog;
    private static Dialog lykProgressDialog;

    private final Context mCtx;
    private RequestQueue mRequestQueue;
    private RequestQueue mNewRequestQueue;

    private RequestQueueService(Context context) {
        mCtx = context.getApplicationContext();
    }

    public static synchronized RequestQueueService getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RequestQueueService(context);
        }
        return mInstance;
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mRequestQueue;
    }

    private RequestQueue getNewRequestQueue() {
        if (mNewRequestQueue == null) {
            mNewRequestQueue = Volley.newRequestQueue(mCtx);
        }
        return mNewRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    // For slow calls: waits timeoutMs for the reply and does not resend the request.
    public <T> void addToRequestQueue(Request<T> req, int timeoutMs) {
        req.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(req);
    }

    public <T> void addToNewRequestQueue(Request<T> req) {
        getNewRequestQueue().add(req);
    }

    // Tags a new search with its address and cancels the older searches to that address still
    // pending in the main queue; other pending requests run on.
    public void removeQueue(Request<?> search) {
        search.setTag(search.getUrl());
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(search.getUrl());
        }
    }

    public void hideSoftKeyBoard(Activity activity) {
        try {
            if (activity == null) {
                return;
            }
            View view = activity.getCurrentFocus();
            if (view == null) {
                view = activity.getWindow().getDecorView();
            }
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Dialogs need a live activity window; services and the application context get a toast.
    private static boolean canShowDialog(Context context) {
        return context instanceof Activity && !((Activity) context).isFinishing();
    }

    /**
     * Shows msg in an OK dialog titled with the app name. With no message (failed requests pass
     * null) the general error text is shown.
     */
    public static void showAlert(String msg, Context context) {
        if (context == null) {
            return;
        }
        if (msg == null || msg.trim().isEmpty()) {
            msg = context.getString(R.string.other_error);
        }
        if (!canShowDialog(context)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showProgressDialog(Context context) {
        if (!canShowDialog(context)) {
            return;
        }
        cancelProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void cancelProgressDialog() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        progressDialog = null;
    }

    /**
     * Tells the user there is no connection. The popup flag in GlobalDataService stays set until
     * a request succeeds again, so failing requests do not stack dialogs.
     */
    public static void showNoInternetDialog(Context context) {
        if (context == null) {
            return;
        }
        if (!canShowDialog(context)) {
            Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
            return;
        }
        GlobalDataService.getInstance().setInternetPopUpShow(true);
        new AlertDialog.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.internet_error)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    // Full-screen loader: a spinner on a transparent, non-cancelable dialog.
    public static void showLykProgressDialog(Context context) {
        if (!canShowDialog(context)) {
            return;
        }
        cancelLykProgressDialog();
        lykProgressDialog = new Dialog(context);
        lykProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lykProgressDialog.setContentView(new ProgressBar(context));
        Window window = lykProgressDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        lykProgressDialog.setCancelable(false);
        lykProgressDialog.show();
    }

    public static void cancelLykProgressDialog() {
        try {
            if (lykProgressDialog != null && lykProgressDialog.isShowing()) {
                lykProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        lykProgressDialog = null;
    }
}
