/*
 * Shows one ad from the app's own server as a splash screen. newInstance puts the AdResult in the
 * arguments, and onCreateView renders it and starts a one-second countdown. The skip text, the end
 * of the countdown and an ad click all end in goMain, which opens MainActivity and finishes the
 * host activity only once. If the ad cannot be rendered, it leaves at once without logging a show.
 */
package com.renvavel.fzsw.fragment.ad;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvavel.fzsw.R;
import com.renvavel.fzsw.activity.main.MainActivity;
import com.renvavel.fzsw.http.ad.AdActivity;
import com.renvavel.fzsw.http.ad.AdLoader;
import com.renvavel.fzsw.http.ad.AdLog;
import com.renvavel.fzsw.http.ad.AdResult;

/**
 * The own ad server's splash ad: shows it for a few seconds (skippable), logs the show and a click,
 * then opens MainActivity and closes the splash screen.
 */
public class SplashAdFragment extends Fragment {

    private static final int SHOW_SECONDS = 3;

    private AdResult adResult;
    private TextView tvSkip;
    /**
     * Counts down from SHOW_SECONDS: with 3 the text reads 2 after one second and 1 after two, and
     * goMain runs at three.
     */
    private int seconds = SHOW_SECONDS;
    /**
     * Set by the first goMain call, so a skip tap racing the timer or an ad click cannot start
     * MainActivity twice.
     */
    private boolean finished = false;
    private Handler handler = new Handler();

    private Runnable countDown = new Runnable() {
        @Override
        public void run() {
            seconds--;
            if (seconds <= 0) {
                goMain();
            } else {
                tvSkip.setText("跳过 " + seconds);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public static SplashAdFragment newInstance(AdResult adResult) {
        SplashAdFragment fragment = new SplashAdFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("adResult", adResult);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_ad, container, false);
        adResult = (AdResult) getArguments().getSerializable("adResult");
        ImageView ivAd = (ImageView) view.findViewById(R.id.iv_splash_ad);
        tvSkip = (TextView) view.findViewById(R.id.tv_splash_skip);
        if (!AdLoader.renderSplash(adResult, getActivity(), ivAd)) {
            goMain();
            return view;
        }
        AdLog.logShow(adResult);
        tvSkip.setText("跳过 " + seconds);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goMain();
            }
        });
        ivAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdLog.logClick(adResult);
                // The activity is taken before goMain finishes it, so AdActivity still gets the
                // splash activity as its context.
                FragmentActivity activity = getActivity();
                goMain();
                AdActivity.newIntent(activity, AdResult.getTargetUrl(adResult));
            }
        });
        handler.postDelayed(countDown, 1000);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a pending tick from writing into tvSkip after the view is gone.
        handler.removeCallbacks(countDown);
    }

    private void goMain() {
        // A detached fragment has no activity to start from or finish, so the call is ignored.
        if (finished || getActivity() == null) {
            return;
        }
        finished = true;
        handler.removeCallbacks(countDown);
        MainActivity.start(getActivity());
        getActivity().finish();
    }
}
