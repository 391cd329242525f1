/*
 * Shows the my tab from MyApplication.userInfo. When logged in, refresh fills the name, head
 * image, balance and withdrawal rows; otherwise onLogout puts the view back to a login entry.
 * refresh runs when the view is built, on every resume, and from NavActivity's login callbacks.
 * The menu rows open signed pages in MainActivity, each checked first with isLoginAndStart.
 */
package com.syrelia.rednews.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrelia.android.R;
import com.syrelia.rednews.MainActivity;
import com.syrelia.rednews.SettingActivity;
import com.syrelia.rednews.adapter.WithdrawalAdapter;
import com.syrelia.rednews.application.MyApplication;
import com.syrelia.rednews.base.BaseFragment;
import com.syrelia.rednews.bean.TipsExchange;
import com.syrelia.rednews.bean.UserInfo;
import com.syrelia.rednews.utils.SignedUrlUtils;

/**
 * The my tab: the logged-in user's name, head image, balance and withdrawal rows, or a login entry
 * when logged out.
 */
public class MyFr extends BaseFragment {

    private ImageView ivHead;
    private TextView tvNickname;
    private TextView tvBalance;
    private TextView tvLogin;
    private RecyclerView rvWithdrawal;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initViews(View view) {
        ivHead = view.findViewById(R.id.my_iv_head);
        tvNickname = view.findViewById(R.id.my_tv_nickname);
        tvBalance = view.findViewById(R.id.my_tv_balance);
        tvLogin = view.findViewById(R.id.my_tv_login);
        rvWithdrawal = view.findViewById(R.id.my_rv_withdrawal);
        rvWithdrawal.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvLogin.setOnClickListener(v -> MyApplication.isLoginAndStart(getActivity()));
        view.findViewById(R.id.my_tv_setting).setOnClickListener(v -> startActivity(new Intent(getActivity(), SettingActivity.class)));
        view.findViewById(R.id.my_tv_level).setOnClickListener(v -> openPage("member/levelInfo"));
        view.findViewById(R.id.my_tv_invite_record).setOnClickListener(v -> openPage("activity/inviteRecord"));
        view.findViewById(R.id.my_tv_exchange).setOnClickListener(v -> openPage("exchange/exchange"));
        view.findViewById(R.id.my_tv_gold_record).setOnClickListener(v -> openPage("exchange/goldRecord"));
        view.findViewById(R.id.my_tv_integral_record).setOnClickListener(v -> openPage("exchange/integralRecord"));
        refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh() {
        // tvLogin is set in initViews, so null means the view was never built and there is nothing
        // to fill yet.
        if (tvLogin == null) {
            return;
        }
        UserInfo userInfo = MyApplication.userInfo;
        // Any missing piece counts as logged out, so getData() below is never used when null.
        if (!MyApplication.isLogin() || userInfo == null || userInfo.getData() == null) {
            onLogout();
            return;
        }
        tvLogin.setVisibility(View.GONE);
        tvNickname.setText(userInfo.getData().getNickname());
        // The amount is divided by 100 and shown to two places: 12345 becomes 余额：123.45元.
        tvBalance.setText(String.format("余额：%.2f元", userInfo.getData().getAmount() / 100.0));
        TipsExchange tips = userInfo.getData().getTipsExchange();
        // Passes null to the adapter in place of a list when the user data has no tips.
        rvWithdrawal.setAdapter(new WithdrawalAdapter(getActivity(), tips == null ? null : tips.getContentList()));
        // The launcher icon shows while the head image loads.
        Glide.with(this).load(userInfo.getData().getHeadimgurl()).apply(RequestOptions.placeholderOf(R.mipmap.ic_launcher)).into(ivHead);
    }

    /**
     * Expects initViews to have run, since it uses the views without a null check; refresh calls
     * it only after its own check.
     */
    public void onLogout() {
        tvLogin.setVisibility(View.VISIBLE);
        tvNickname.setText("未登录");
        tvBalance.setText("");
        ivHead.setImageResource(R.mipmap.ic_launcher);
        rvWithdrawal.setAdapter(new WithdrawalAdapter(getActivity(), null));
    }

    private void openPage(String showType) {
        // When the check returns false, no page is opened.
        if (!MyApplication.isLoginAndStart(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("showType", showType);
        // The same showType string is sent as the page type and signed into the URL as its path.
        intent.putExtra("url", SignedUrlUtils.buildSignedUrl(showType));
        startActivity(intent);
    }
}
