/*
 * Hosts a fragment where the user edits a share and posts it to Sina Weibo through ShareSDK. The
 * activity passes its intent extras to the fragment, which reads the ShareParams stored under
 * SHARE_PARAMS. The fragment authorizes the Weibo platform when its token is not valid and fills
 * an editor with the title and content. The done menu action hands the edited params to
 * ShareManager; after a successful share the info is recorded through APIPublicRequest, and the
 * activity then finishes with RESULT_OK. Results from the SDK and from the network pass through a
 * Handler keyed by message codes.
 */
package com.alneren.android.pynoo.components.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.alneren.android.pynoo.R;
import com.alneren.android.pynoo.controllers.base.YCBaseFragment;
import com.alneren.android.pynoo.controllers.base.YCBaseFragmentActivity;
import com.alneren.android.pynoo.service.APIPublicRequest;
import com.alneren.android.pynoo.service.ICHttpManager;
import com.alneren.android.pynoo.utils.LogTagFactory;
import com.alneren.android.pynoo.utils.SystemUtil;

import java.util.HashMap;

public class ShareToWeiboActivity extends YCBaseFragmentActivity {

    private ShareToWeiboFragment fragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_share_to_weibo);

        // On first creation the fragment gets the intent extras. On recreation the saved reference
        // is taken back from the fragment manager instead.
        if (savedInstanceState == null) {
            fragment = new ShareToWeiboFragment();
            fragment.setArguments(getIntent().getExtras());
        } else {
            fragment = (ShareToWeiboFragment) getSupportFragmentManager().getFragment(
                    savedInstanceState, "fragment");
        }

        // The fragment is added only once, because after recreation the fragment manager already
        // restores it into the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment).commit();
        }

        // 返回按钮
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_to_weibo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the fragment reference so that onCreate can find the same instance after
        // recreation.
        getSupportFragmentManager().putFragment(outState, "fragment", fragment);
    }

    @Override
    protected void bindParam(Bundle bundle) {

    }

    public static class ShareToWeiboFragment extends YCBaseFragment implements PlatformActionListener {

        public static final String SHARE_PARAMS = "shareParams";
        ShareParams shareParams;
        MaterialDialog progressDialog;

        private final String logTag = LogTagFactory.tagName(ShareToWeiboActivity.class);
        @BindView(R.id.tvNickNameShareWeibo) TextView mTvNickName;
        @BindView(R.id.tvChangeShareWeibo) TextView mTvChange;
        private Platform platform;
        private String userName = "";

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
        }

        /**
         * Message codes: 0 closes the progress dialog and finishes with RESULT_OK; 8888 shows the
         * newly authorized user name; 9999 starts the upload after a successful share. Any other
         * code, such as 1 (failure) or 2 (cancel) from ShareManager, closes the dialog and shows a
         * share-failed toast.
         */
        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        progressDialog.dismiss();
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        break;

                    case 8888:// 授权成功
                        mTvNickName.setText("分享至：" + userName);
                        break;

                    case 9999:
                        uploadShareInfo(shareParams);
                        break;

                    default:
                        progressDialog.dismiss();
                        SystemUtil.showToast(mContext, R.string.share_failed);
                        break;
                }
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            // A saved copy of the params takes priority over the one from the arguments.
            if (savedInstanceState != null) {
                this.shareParams = (ShareParams) savedInstanceState.getSerializable(SHARE_PARAMS);
            }

            // add to support onOptionsItemSelected
            setHasOptionsMenu(true);

            View rootView = inflater.inflate(R.layout.fragment_share_to_weibo,
                    container, false);

            ButterKnife.bind(this, rootView);

            platform = ShareSDK.getPlatform(SinaWeibo.NAME);
            // Authorization runs asynchronously, so the name shown next may be a stale or empty
            // stored name until the 8888 message updates it.
            authorizeIfNeeded();

            mTvNickName.setText("分享至：" + platform.getDb().getUserName());
            EditText editText = (EditText) rootView.findViewById(R.id.editText);
            // The editor starts as "title content", with the cursor placed at the end of the text.
            editText.setText(this.shareParams.title + " "
                    + this.shareParams.content);
            editText.setSelection(editText.getText().toString().length());

            ImageView imageView = (ImageView) rootView.findViewById(R.id.imageView);
            ImageLoader.getInstance().displayImage(this.shareParams.imageURL, imageView);

            // Changing the account forces a fresh web authorization with SSO off, and the result
            // arrives in onComplete.
            mTvChange.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    platform.SSOSetting(false);
                    platform.setPlatformActionListener(ShareToWeiboFragment.this);
                    platform.authorize();
                }
            });

            return rootView;
        }

        private void authorizeIfNeeded() {
            if (!platform.isAuthValid()) {
                platform.SSOSetting(false);
                platform.setPlatformActionListener(this);
                platform.authorize();
            }
        }

        @Override
        public void setArguments(Bundle args) {
            super.setArguments(args);

            if (args.containsKey(SHARE_PARAMS)) {
                this.shareParams = (ShareParams) args.getSerializable(SHARE_PARAMS);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // ShareParams has to be Serializable for this save and the restore in onCreateView.
            outState.putSerializable(SHARE_PARAMS, this.shareParams);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();

            // Only the done action starts a share; other items go to the default handling.
            if (id == R.id.action_done) {
                this.submitShare();
            }

            return super.onOptionsItemSelected(item);
        }

        private void submitShare() {
            String localContent = "";
            if (this.getView() != null) {
                EditText editText = (EditText) this.getView().findViewById(R.id.editText);
                localContent = editText.getText().toString();
            }

            // Empty text stops the share with a dialog, and no progress dialog is shown in that
            // case.
            if (localContent.length() == 0) {
                SystemUtil.showMtrlDialog(this.mContext, null, this.getString(R.string.error_input_share_content_is_null));
                return;
            }

            this.shareParams.content = localContent.trim();
            progressDialog = SystemUtil.showMtrlProgress(this.mContext);
            // Success (code 0) is turned into 9999 so that the upload runs next. Failures and
            // cancels pass on their own code, which reaches the handler's default branch.
            ShareManager.getInstance().share(mContext, this.shareParams, new ShareManager.ShareManagerCallback() {

                @Override
                public void onShareComplete(int code, Integer errCode,
                                            String msg) {
                    if (code != 0) {
                        handler.sendEmptyMessage(code);
                    } else {
                        handler.sendEmptyMessage(9999);
                    }
                }

            });
        }

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            if (platform != null) {
                this.platform = platform;
                this.userName = platform.getDb().getUserName();
                handler.sendEmptyMessage(8888);
            }
            Log.d(logTag, "auth complete");
            Log.d(logTag, "platform valid" + platform.isAuthValid());
        }

        /**
         * Authorization errors and cancels are only logged, and the label keeps its previous text.
         */
        @Override
        public void onError(Platform platform, int i, Throwable throwable) {
            Log.e(logTag, "auth error");
        }

        @Override
        public void onCancel(Platform platform, int i) {
            Log.d(logTag, "auth cancel");

        }

        /**
         * Both outcomes send 0, so the activity finishes with RESULT_OK whether or not the server
         * call succeeds.
         */
        private void uploadShareInfo(ShareParams shareParams) {
            APIPublicRequest.saveShareInfo(this.mContext, shareParams, new ICHttpManager.HttpServiceRequestCallBack() {
                @Override
                public void onSuccess(Object result, Object tag) {
                    Log.d(logTag, "log to server success");
                    handler.sendEmptyMessage(0);
                }

                @Override
                public void onFailure(Object result, Object tag) {
                    Log.e(logTag, "log to server failed");
                    handler.sendEmptyMessage(0);
                }

            });
        }

    }
}
