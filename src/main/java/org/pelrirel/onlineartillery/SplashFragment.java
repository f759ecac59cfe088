/*
 * The config service is created in onCreate and then receives the fragment's resume and pause
 * events. Loading starts once the activity exists. Both the success and the failure callback write
 * the same three keys (php_production_url, smart_fox_production_url, smart_fox_port) and then
 * start the game fragment, so the game starts whether or not the remote config arrives.
 */
package org.pelrirel.onlineartillery;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import org.pelrirel.android.sdk.config.Config;
import org.pelrirel.android.sdk.config.ConfigService;
import org.pelrirel.android.sdk.config.ConfigServiceException;
import org.pelrirel.android.sdk.config.ConfigServiceFactory;

/**
 * Shows the splash layout and loads remote config. It then writes the server endpoints into the
 * "org.pelrirel.onlineartillery" preferences and replaces itself with
 * OnlineArtilleryFragment.
 */
public class SplashFragment extends Fragment {

    public static final String TAG = SplashFragment.class.getSimpleName();
    private ConfigService<Activity> configService;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May leave configService null; every later use checks for that, and when it is null no
        // config is loaded and the game fragment is never started.
        configService = ConfigServiceFactory.getConfigService(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.splash_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadConfig(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (configService != null) {
            configService.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (configService != null) {
            configService.onPause();
        }
    }

    /**
     * The editor is created before the asynchronous load, and the callbacks write into that one
     * editor.
     */
    private void loadConfig(final FragmentActivity activity) {
        if (configService != null) {
            final SharedPreferences.Editor prefs = getActivity().getSharedPreferences("org.pelrirel.onlineartillery", Context.MODE_PRIVATE).edit();
            configService.loadConfig(activity, new ConfigService.Callback() {
                @Override
                public void onConfigLoaded(Config config) {
                    // Expects the custom data to hold php_url and sfs_url as strings and sfs_port
                    // as an integer, because the values are cast directly.
                    Map<String, Object> data = config.getCustomData();
                    prefs.putString("php_production_url", (String) data.get("php_url"));
                    prefs.putString("smart_fox_production_url", (String) data.get("sfs_url"));
                    prefs.putInt("smart_fox_port", (int) data.get("sfs_port"));
                    // apply() writes asynchronously, and the game fragment is started right after
                    // it.
                    prefs.apply();
                    startGameFragment(activity);
                }

                @Override
                public void onConfigLoadingFailed(ConfigServiceException exception) {
                    prefs.putString("php_production_url", "https://app-server.example/gateway/dispatcher.php");
                    prefs.putString("smart_fox_production_url", "app-server.example");
                    prefs.putInt("smart_fox_port", 9933);
                    prefs.apply();
                    startGameFragment(activity);
                }
            });
        }
    }

    /**
     * Replaces whatever is in game_container and tags the new fragment with
     * OnlineArtilleryFragment.TAG so it can be found later.
     */
    private void startGameFragment(FragmentActivity activity) {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.game_container, new OnlineArtilleryFragment(), OnlineArtilleryFragment.TAG);
        ft.commit();
    }
}
