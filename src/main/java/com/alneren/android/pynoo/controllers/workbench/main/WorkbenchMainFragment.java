/*
 * Hosts the workbench tab: a toolbar and a pull-to-refresh list with two fixed rows, a header row
 * and a category row. On creation and on each refresh, it asks the server for launch info sized to
 * the screen and caches the response in preferences when the launch image URL has changed. It then
 * checks camera and storage permissions. A refresh, or switching to the workbench tab, makes every
 * WBCategoryFragment in the fragment manager fetch its categories again. On resume, a pending
 * teacher-link prompt is shown, and the chosen answer is sent to the server.
 */
package com.alneren.android.pynoo.controllers.workbench.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;
import com.alneren.android.pynoo.Constants;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ApiUserCenter;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.Pref;
import com.alneren.android.pynoo.utils.StringUtil;
import com.alneren.android.pynoo.utils.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Listens for tab changes so that categories are refreshed only when this fragment's own tab is
 * selected.
 */
public class WorkbenchMainFragment extends YCBaseFragment implements TabHost.OnTabChangeListener {
    public static String TAG = LogTagFactory.tagName(WorkbenchMainFragment.class);
    UltimateRecyclerView recyclerView;
    View rootView;
    private Toolbar toolbar;
    MaterialDialog dialog;

    public WorkbenchMainFragment() {
        super();
    }

    /**
     * 创建视图
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_workbench_main, container, false);
        // The views must be found before anything uses them, including the refresh listener set up
        // inside initView.
        initView();

        loadLaunchInfo();
        return rootView;
    }

    private void loadLaunchInfo() {
        // The screen size in pixels is sent as width*height, so a 1080 by 1920 screen gives
        // "1080*1920".
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        APIPublicRequest.launchInfo(mContext, w + "*" + h, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object responseJson) {
                // An empty response clears the cached launch info, so no earlier image stays
                // cached.
                if (!StringUtil.responseHasText(responseJson)) {
                    Pref.saveString("info.launch", null, mContext);
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseJson;

                final String imageUrl = jsonObject.optString("launch_image");
                // Check if the launch image has been updated
                String lastLaunchInfo = Pref.getString("info.launch", mContext);
                // Only a non-empty cache is compared; an equal launch_image leaves the cache
                // untouched, and a cache that fails to parse is overwritten below.
                if (lastLaunchInfo != null && !"".equals(lastLaunchInfo)) {
                    try {
                        JSONObject json = new JSONObject(lastLaunchInfo);
                        final String lastImageUrl = json.optString("launch_image");
                        // optString returns an empty string for a missing key, so imageUrl is
                        // never null here, and two responses without an image count as equal.
                        if (imageUrl.equals(lastImageUrl))
                            return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // 保存数据到本地
                Pref.saveString("info.launch", jsonObject.toString(), mContext);
            }

            // Failures are ignored, and the previous cache stays in place.
            @Override
            public void onFailure(Object self, Object responseJson) {
            }
        });

        // Runs as soon as the request is queued, not after its response, so it happens on every
        // call, each refresh included; the request code is the ordinal of ASK_CAMERA.
        SystemUtil.hasPermissions(mContext, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"},
                Constants.RequestCodes.ASK_CAMERA.ordinal());
    }


    private void initView() {
        recyclerView = (UltimateRecyclerView) rootView.findViewById(R.id.ultimate_recycler_view);
        toolbar = (Toolbar) rootView.findViewById(R.id.tool_bar);
        toolbar.setTitle(R.string.workbench);
        // Clears any navigation icon the toolbar would otherwise show.
        toolbar.setNavigationIcon(null);

        LinearLayoutManager llm = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(llm);
        recyclerView.setVerticalScrollBarEnabled(true);

        // A pull-to-refresh waits 500 ms before reloading.
        recyclerView.setDefaultOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips all work if the fragment has left its activity during the delay,
                        // because getFragmentManager and mContext would no longer belong to a live
                        // screen.
                        if (getActivity() == null)
                            return;
                        loadLaunchInfo();

                        // Walks every fragment registered in this fragment's own fragment manager,
                        // not its child manager, and asks each WBCategoryFragment found to fetch
                        // again.
                        List<Fragment> list = getFragmentManager().getFragments();
                        for (Fragment item : list) {
                            if (item instanceof WBCategoryFragment) {
                                ((WBCategoryFragment) item).fetchCategory();
                            }
                        }
                        recyclerView.getAdapter().notifyDataSetChanged();

                    }
                }, 500);
            }
        });

        WorkAdapter adapter = new WorkAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Workbench TabHost onTabChangeListener
     */
    @Override
    public void onTabChanged(String tabId) {
        // The tab id is compared with the localized workbench string, so the tab must be
        // registered under exactly that text.
        if (!tabId.equals(getString(R.string.workbench)))
            return;

        List<Fragment> list = getFragmentManager().getFragments();
        for (Fragment item : list) {
            if (item instanceof WBCategoryFragment) {
                ((WBCategoryFragment) item).fetchCategory();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Shows the completed toast only for request 1105 with result -1 (RESULT_OK); 1105 is the
        // code WBHeadFragment uses when it opens ShareToWeiboActivity.
        if (1105 == requestCode &&
                -1 == resultCode) {
            SystemUtil.showToast(mContext, R.string.share_completed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any leftover dialog before a new prompt may be shown.
        if (dialog != null) {
            dialog.dismiss();
        }
        // The flag is a static setting shared across the app, and showTeacherRelevanceDialog
        // resets it, so each time it is set the prompt appears once.
        if (Constants.TeacherRelevance.IsRelevanceTeacher == true) {
            showTeacherRelevanceDialog(getActivity());
        }
    }

    private void showTeacherRelevanceDialog(Context context) {
        // Cleared before showing, so a later resume does not open a second prompt.
        Constants.TeacherRelevance.IsRelevanceTeacher = false;
        AlertDialogWrapper.Builder dRelevance = new AlertDialogWrapper.Builder(context);
        dRelevance.setTitle(mContext.getString(R.string.text_agree_teacher_title))
                .setMessage(Constants.TeacherRelevance.Formulation)
                .setPositiveButton(mContext.getString(R.string.text_agree_relevance), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        // The value 1 is sent for agree and 2 for refuse; the success toast is
                        // chosen by the same value.
                        agreeTeacherRelevance(1, di, mContext);
                    }
                }).setNegativeButton(mContext.getString(R.string.text_refuse_relevance), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int i) {
                        agreeTeacherRelevance(2, di, mContext);
                    }
                }).show();
    }

    private void agreeTeacherRelevance(final int relevance, final DialogInterface di, final Context context) {
        ApiUserCenter.agreeLinkTeacher(context, relevance, new ICHttpManager.HttpServiceRequestCallBack() {
            @Override
            public void onSuccess(Object self, Object responseJson) {
                if (relevance == 1) {
                    SystemUtil.showToast(context, context.getString(R.string.text_student_agree));
                } else {
                    SystemUtil.showToast(context, context.getString(R.string.text_student_disagree));
                }
                di.dismiss();
            }

            @Override
            public void onFailure(Object self, Object responseJson) {
                // The error message is read from the JSON body when one is present; with a null
                // body, the error dialog gets a null message.
                di.dismiss();
                String message = null;
                if (responseJson != null) {
                    JSONObject jsonObject = (JSONObject) responseJson;
                    message = jsonObject.optString("message");
                }
                SystemUtil.showMtrlDialog(context, context.getString(R.string.upload_error), message);
            }
        });
    }

    /**
     * Two fixed rows whose view type equals their position: type 0 inflates the home head layout
     * and type 1 the category layout. Binding does nothing, so the rows show only what their
     * layouts hold.
     */
    protected class WorkAdapter extends UltimateViewAdapter {

        @Override
        public RecyclerView.ViewHolder getViewHolder(View view) {
            return new UltimateRecyclerviewViewHolder(view);
        }

        @Override
        public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
            return null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.list_item_home_head, parent, false);
                return new HeadViewHolder(v);
            } else if (viewType == 1) {
                View v = LayoutInflater.from(getContext()).inflate(R.layout.ly_category_fragment, parent, false);
                return new CategoryViewHolder(v);
            }

            // View types other than 0 and 1 get no holder.
            return null;
        }

        @Override
        public int getAdapterItemCount() {
            return 2;
        }

        @Override
        public long generateHeaderId(int position) {
            // Every position shares header id 0.
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return null;
        }

        /**
         * Plain holders that keep only the item view.
         */
        class HeadViewHolder extends RecyclerView.ViewHolder {
            HeadViewHolder(View itemView) {
                super(itemView);
            }
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            CategoryViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
