/*
 * Opens a plugin app from the list for a signed-in user and adds the user's extras to the intent.
 * A user who is not signed in is sent to the login screen with a slide transition instead.
 */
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

    public void onItemClick(AdapterView adapterView, View view, int position,
                            long id) {
        if(AccountManager.getInstance(fragment.getActivity()).isLoggedIn()){
            // The position indexes getEnabledApps(), so the list must show the enabled apps in
            // that same order.
            String packageName = ((PluginApp)fragment.pluginManager.getEnabledApps().get(position))
                    .getPkgName();
            PackageManager pm  = fragment.getActivity().getPackageManager();

            // An installed package starts through its launch intent. Without one, the package name
            // is tried as an intent action within that package, and a failure to resolve shows the
            // exception message instead of crashing.
            Intent launchIntent = pm.getLaunchIntentForPackage(packageName);
            if (launchIntent == null) {
                Intent intent = new Intent();
                fragment.putUserExtras(intent);
                try {
                    intent.setAction(packageName);
                    intent.setPackage(packageName);
                    fragment.getActivity().startActivity(intent);
                    return;
                } catch (Exception e) {
                    Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // The extras are added here too, so both launch paths carry the same user data.
            fragment.putUserExtras(launchIntent);
            fragment.startActivity(launchIntent);
        }else{
            Intent intent = new Intent();
            intent.setClass(fragment.getActivity(),Login301Activity.class);
            fragment.startActivity(intent);
            // overridePendingTransition must come right after startActivity to apply these slide
            // animations to this transition.
            fragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}
