package com.qualatra.utils.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.qualatra.cac.account.AccountManager;
import com.qualatra.cac.plugin.PluginApp;
import com.qualatra.treasuremap.R;
import com.qualatra.user.Login301Activity;

class TaskAppItemClickListener implements AdapterView.OnItemClickListener {
    final TaskTypeFragment fragment;

    TaskAppItemClickListener(TaskTypeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView adapterView, View view, int paramInt,
                            long paramLong) {
        // A user who is not logged in is sent to the login screen instead of the app.
        if(AccountManager.getInstance(fragment.getActivity()).isLoggedIn()){
            String str = ((PluginApp)fragment.pluginManager.getEnabledApps().get(paramInt))
                    .getPkgName();
            PackageManager pm  = fragment.getActivity().getPackageManager();

            // An installed package starts through its launch intent. Without one, the package name
            // is tried as an intent action within that package, and a failure to resolve shows the
            // exception message instead of crashing.
            Intent localIntent1 = pm.getLaunchIntentForPackage(str);
            if (localIntent1 == null) {
                Intent localIntent2 = new Intent();
                fragment.putUserExtras(localIntent2);
                try {
                    localIntent2.setAction(str);
                    localIntent2.setPackage(str);
                    fragment.getActivity().startActivity(localIntent2);
                    return;
                } catch (Exception localException2) {
                    Toast.makeText(fragment.getActivity(), localException2.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // User extras are added on both launch routes before starting.
            fragment.putUserExtras(localIntent1);
            fragment.startActivity(localIntent1);
        }else{
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(),Login301Activity.class);
            fragment.startActivity(intent);
            fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
