package com.syrelia.rednews;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.syrelia.android.R;

public class SettingTaskActivity$$ViewBinder<T extends SettingTaskActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        target.task_ll_ui=finder.castView(finder.findRequiredView(source,R.id.task_ll_ui,"field 'task_ll_ui'"),R.id.task_ll_ui,"field 'task_ll_ui'");

        target.dy_dz = finder.castView(finder.findRequiredView(source, R.id.dy_dz, "field 'dy_dz'"), R.id.dy_dz, "field 'dy_dz'");
        target.dy_gz = finder.castView(finder.findRequiredView(source, R.id.dy_gz, "field 'dy_gz'"), R.id.dy_gz, "field 'dy_gz'");
        target.dy_pl = finder.castView(finder.findRequiredView(source, R.id.dy_pl, "field 'dy_pl'"), R.id.dy_pl, "field 'dy_pl'");
        target.dyjs_gz = finder.castView(finder.findRequiredView(source, R.id.dyjs_gz, "field 'dyjs_gz'"), R.id.dyjs_gz, "field 'dyjs_gz'");

        target.dy_et_dz = finder.castView(finder.findRequiredView(source, R.id.dy_et_dz, "field 'dy_et_dz'"), R.id.dy_et_dz, "field 'dy_et_dz'");
        target.dy_et_dz_block = finder.castView(finder.findRequiredView(source, R.id.dy_et_dz_block, "field 'dy_et_dz_block'"), R.id.dy_et_dz_block, "field 'dy_et_dz_block'");
        target.dy_et_gz = finder.castView(finder.findRequiredView(source, R.id.dy_et_gz, "field 'dy_et_gz'"), R.id.dy_et_gz, "field 'dy_et_gz'");
        target.dy_et_gz_block = finder.castView(finder.findRequiredView(source, R.id.dy_et_gz_block, "field 'dy_et_gz_block'"), R.id.dy_et_gz_block, "field 'dy_et_gz_block'");
        target.dy_et_pl = finder.castView(finder.findRequiredView(source, R.id.dy_et_pl, "field 'dy_et_pl'"), R.id.dy_et_pl, "field 'dy_et_pl'");
        target.dy_et_pl_block = finder.castView(finder.findRequiredView(source, R.id.dy_et_pl_block, "field 'dy_et_pl_block'"), R.id.dy_et_pl_block, "field 'dy_et_pl_block'");

        target.ll_entrance_block = finder.castView(finder.findRequiredView(source, R.id.ll_entrance_block, "field 'll_entrance_block'"), R.id.ll_entrance_block, "field 'll_entrance_block'");
        target.rg_entrance_block = finder.castView(finder.findRequiredView(source, R.id.rg_entrance_block, "field 'rg_entrance_block'"), R.id.rg_entrance_block, "field 'rg_entrance_block'");

        target.wxvideo_dz = finder.castView(finder.findRequiredView(source, R.id.wxvideo_dz, "field 'wxvideo_dz'"), R.id.wxvideo_dz, "field 'wxvideo_dz'");
        target.wxvideo_gz = finder.castView(finder.findRequiredView(source, R.id.wxvideo_gz, "field 'wxvideo_gz'"), R.id.wxvideo_gz, "field 'wxvideo_gz'");
        target.wxvideo_sph_play = finder.castView(finder.findRequiredView(source, R.id.sph_play, "field 'wxvideo_sph_play'"), R.id.sph_play, "field 'wxvideo_sph_play'");
        target.wxvideo_sys = finder.castView(finder.findRequiredView(source, R.id.wxvideo_sys, "field 'wxvideo_sys'"), R.id.wxvideo_sys, "field 'wxvideo_sys'");
        target.wxvideo_sc = finder.castView(finder.findRequiredView(source, R.id.wxvideo_sc, "field 'wxvideo_sc'"), R.id.wxvideo_sc, "field 'wxvideo_sc'");
        target.wxvideo_gk = finder.castView(finder.findRequiredView(source, R.id.wxvideo_gk, "field 'wxvideo_gk'"), R.id.wxvideo_gk, "field 'wxvideo_gk'");
        target.wxvideo_et_dz = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_dz, "field 'wxvideo_et_dz'"), R.id.wxvideo_et_dz, "field 'wxvideo_et_dz'");
        target.wxvideo_et_dz_block = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_dz_block, "field 'wxvideo_et_dz_block'"), R.id.wxvideo_et_dz_block, "field 'wxvideo_et_dz_block'");
        target.wxvideo_et_gz = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_gz, "field 'wxvideo_et_gz'"), R.id.wxvideo_et_gz, "field 'wxvideo_et_gz'");
        target.wxvideo_et_gz_block = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_gz_block, "field 'wxvideo_et_gz_block'"), R.id.wxvideo_et_gz_block, "field 'wxvideo_et_gz_block'");
        target.sph_et_play = finder.castView(finder.findRequiredView(source, R.id.sph_et_play, "field 'sph_et_play'"), R.id.sph_et_play, "field 'sph_et_play'");
        target.sph_et_play_block = finder.castView(finder.findRequiredView(source, R.id.sph_et_play_block, "field 'sph_et_play_block'"), R.id.sph_et_play_block, "field 'sph_et_play_block'");
        target.wxvideo_et_sys = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_sys, "field 'wxvideo_et_sys'"), R.id.wxvideo_et_sys, "field 'wxvideo_et_sys'");
        target.wxvideo_et_sys_block = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_sys_block, "field 'wxvideo_et_sys_block'"), R.id.wxvideo_et_sys_block, "field 'wxvideo_et_sys_block'");
        target.wxvideo_et_sc = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_sc, "field 'wxvideo_et_sc'"), R.id.wxvideo_et_sc, "field 'wxvideo_et_sc'");
        target.wxvideo_et_sc_block = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_sc_block, "field 'wxvideo_et_sc_block'"), R.id.wxvideo_et_sc_block, "field 'wxvideo_et_sc_block'");
        target.wxvideo_et_gk = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_gk, "field 'wxvideo_et_gk'"), R.id.wxvideo_et_gk, "field 'wxvideo_et_gk'");
        target.wxvideo_et_gk_block = finder.castView(finder.findRequiredView(source, R.id.wxvideo_et_gk_block, "field 'wxvideo_et_gk_block'"), R.id.wxvideo_et_gk_block, "field 'wxvideo_et_gk_block'");

        target.wxgzh_yd = finder.castView(finder.findRequiredView(source, R.id.wxgzh_yd, "field 'wxgzh_yd'"), R.id.wxgzh_yd, "field 'wxgzh_yd'");
        target.wxgzh_zk = finder.castView(finder.findRequiredView(source, R.id.wxgzh_zk, "field 'wxgzh_zk'"), R.id.wxgzh_zk, "field 'wxgzh_zk'");
        target.wxgzh_dz = finder.castView(finder.findRequiredView(source, R.id.wxgzh_dz, "field 'wxgzh_dz'"), R.id.wxgzh_dz, "field 'wxgzh_dz'");
        target.wxgzh_gz = finder.castView(finder.findRequiredView(source, R.id.wxgzh_gz, "field 'wxgzh_gz'"), R.id.wxgzh_gz, "field 'wxgzh_gz'");
        target.wxgzh_et_yd = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_yd, "field 'wxgzh_et_yd'"), R.id.wxgzh_et_yd, "field 'wxgzh_et_yd'");
        target.wxgzh_et_yd_block = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_yd_block, "field 'wxgzh_et_yd_block'"), R.id.wxgzh_et_yd_block, "field 'wxgzh_et_yd_block'");
        target.wxgzh_et_zk = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_zk, "field 'wxgzh_et_zk'"), R.id.wxgzh_et_zk, "field 'wxgzh_et_zk'");
        target.wxgzh_et_zk_block = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_zk_block, "field 'wxgzh_et_zk_block'"), R.id.wxgzh_et_zk_block, "field 'wxgzh_et_zk_block'");
        target.wxgzh_et_dz = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_dz, "field 'wxgzh_et_dz'"), R.id.wxgzh_et_dz, "field 'wxgzh_et_dz'");
        target.wxgzh_et_dz_block = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_dz_block, "field 'wxgzh_et_dz_block'"), R.id.wxgzh_et_dz_block, "field 'wxgzh_et_dz_block'");
        target.wxgzh_et_gz = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_gz, "field 'wxgzh_et_gz'"), R.id.wxgzh_et_gz, "field 'wxgzh_et_gz'");
        target.wxgzh_et_gz_block = finder.castView(finder.findRequiredView(source, R.id.wxgzh_et_gz_block, "field 'wxgzh_et_gz_block'"), R.id.wxgzh_et_gz_block, "field 'wxgzh_et_gz_block'");

        target.rb_xd_sj = finder.castView(finder.findRequiredView(source, R.id.rb_xd_sj, "field 'rb_xd_sj'"), R.id.rb_xd_sj, "field 'rb_xd_sj'");
        target.rb_sph_sys = finder.castView(finder.findRequiredView(source, R.id.rb_sph_sys, "field 'rb_sph_sys'"), R.id.rb_sph_sys, "field 'rb_sph_sys'");
        target.rb_sph_video = finder.castView(finder.findRequiredView(source, R.id.rb_sph_video, "field 'rb_sph_video'"), R.id.rb_sph_video, "field 'rb_sph_video'");

        target.tips_info = finder.castView(finder.findRequiredView(source, R.id.tips_info, "field 'tips_info'"), R.id.tips_info, "field 'tips_info'");

        View backButton = finder.findRequiredView(source, R.id.setting_navbtn_back, "method 'setBackClick'");
        backButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.setBackClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.task_ll_ui=null;

        target.dy_dz = null;
        target.dy_gz = null;
        target.dy_pl = null;
        target.dyjs_gz = null;

        target.dy_et_dz = null;
        target.dy_et_dz_block = null;
        target.dy_et_gz = null;
        target.dy_et_gz_block = null;
        target.dy_et_pl = null;
        target.dy_et_pl_block = null;

        target.ll_entrance_block = null;
        target.rg_entrance_block = null;

        target.wxvideo_dz = null;
        target.wxvideo_gz = null;
        target.wxvideo_sph_play = null;
        target.wxvideo_sys = null;
        target.wxvideo_sc = null;
        target.wxvideo_gk = null;
        target.wxvideo_et_dz = null;
        target.wxvideo_et_dz_block = null;
        target.wxvideo_et_gz = null;
        target.wxvideo_et_gz_block = null;
        target.sph_et_play = null;
        target.sph_et_play_block = null;
        target.wxvideo_et_sys = null;
        target.wxvideo_et_sys_block = null;
        target.wxvideo_et_sc = null;
        target.wxvideo_et_sc_block = null;
        target.wxvideo_et_gk = null;
        target.wxvideo_et_gk_block = null;

        target.wxgzh_yd = null;
        target.wxgzh_zk = null;
        target.wxgzh_dz = null;
        target.wxgzh_gz = null;
        target.wxgzh_et_yd = null;
        target.wxgzh_et_yd_block = null;
        target.wxgzh_et_zk = null;
        target.wxgzh_et_zk_block = null;
        target.wxgzh_et_dz = null;
        target.wxgzh_et_dz_block = null;
        target.wxgzh_et_gz = null;
        target.wxgzh_et_gz_block = null;

        target.rb_xd_sj = null;
        target.rb_sph_sys = null;
        target.rb_sph_video = null;

        target.tips_info = null;
    }
}
