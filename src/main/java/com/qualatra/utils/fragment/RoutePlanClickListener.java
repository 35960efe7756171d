/*
 * Handles the buttons and fields of the route planning panel. It edits the shared NaviFragment
 * state (start and destination points, endpointIndex, search retry count and history), so later
 * searches and navigation read what these clicks set.
 */
package com.qualatra.utils.fragment;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.qualatra.common.NaviCache;
import com.qualatra.sdk.platform.comapi.basestruct.GeoPoint;
import com.qualatra.treasuremap.R;

class RoutePlanClickListener implements View.OnClickListener {
    final NaviFragment fragment;

    RoutePlanClickListener(NaviFragment fragment) {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Closes the panel and drops any search results.
                fragment.rootView.setVisibility(View.GONE);
                fragment.clearPoiResults();
                return;

            case R.id.btn_pianhao:
                // The four labels are indexed 0 to 3. The dialog preselects getPlanIndex() and
                // passes the tapped index to planTypeForIndex through RouteModeDialogListener, so
                // both methods must follow this order.
                new AlertDialog.Builder(view.getContext()).setTitle("选择模式").setIcon(android.R.drawable.ic_dialog_info).setSingleChoiceItems(new String[]{"推荐路线", "高速优先", "距离最短", "费用最省"}, fragment.getPlanIndex(), new RouteModeDialogListener(this)).show();
                return;

            case R.id.btn_add_route:
                Toast.makeText(fragment.getActivity(), "后续提供...", Toast.LENGTH_SHORT).show();
                return;

            case R.id.btn_rightTop:
                // The retry counter is reset before a fresh search. The arguments match the ones
                // the keyboard search action uses.
                fragment.searchRetryCount = 0;
                fragment.searchNearby(fragment.searchEdit.getText().toString(), fragment.mapView.startPoint, 200000, 1);
                return;

            case R.id.imgeview_searchtext_delete:
                fragment.searchEdit.setText("");
                return;

            case R.id.btn_leftTop:
                // Clears the results, hides the search box and resets the map view.
                fragment.clearPoiResults();
                fragment.searchContainer.setVisibility(View.GONE);
                fragment.mapView.resetView();
                return;

            case R.id.edt_start:
                // endpointIndex 0 means the next picked search result fills the start point; 1 fills
                // the end point.
                fragment.endpointIndex = 0;
                // "我的位置" is the label for the current position. It is not copied into the search
                // box, so the search starts empty.
                if(!fragment.startText.getText().toString().equals("我的位置")){
                    fragment.searchEdit.setText(fragment.startText.getText().toString());
                }else{
                    fragment.searchEdit.setText("");
                }

                fragment.searchContainer.setVisibility(View.VISIBLE);
                fragment.searchEdit.setHint("搜索起点");
                return;

            case R.id.edt_end:
                // The picked search result will fill the end point.
                fragment.endpointIndex = 1;
                if(!fragment.endText.getText().toString().equals("我的位置")){
                    fragment.searchEdit.setText(fragment.endText.getText().toString());
                }else{
                    fragment.searchEdit.setText("");
                }
                fragment.searchContainer.setVisibility(View.VISIBLE);
                fragment.searchEdit.setHint("搜索终点");
                return;

            case R.id.btn_switch_route:
                // The non-null point is copied before the swap. If only one point is set, the
                // other becomes null afterwards: a set start with a null destination gives a null
                // start and the old start as destination.
                if(fragment.myLocation != null){
                    //交换起点 终点
                    GeoPoint tempLoc = new GeoPoint(fragment.myLocation.getLatitudeE6(),fragment.myLocation.getLongitudeE6());
                    fragment.myLocation = fragment.destination;
                    fragment.destination = tempLoc;
                }else if(fragment.destination != null){
                    GeoPoint tempLoc = new GeoPoint(fragment.destination.getLatitudeE6(),fragment.destination.getLongitudeE6());
                    fragment.destination = fragment.myLocation;
                    fragment.myLocation = tempLoc;
                }

                // The labels swap even when both points are null, so they keep following the
                // points.
                String str = fragment.startText.getText().toString();
                fragment.startText.setText(fragment.endText.getText().toString());
                fragment.endText.setText(str);
                return;

            case R.id.btn_clear_history:
                // The shared history and the adapter's name list are cleared together.
                // notifyDataSetChanged then refreshes the list before the section is hidden.
                NaviCache.history.clear();
                fragment.historyNames.clear();
                fragment.historyListAdapter.notifyDataSetChanged();
                fragment.historyLayout.setVisibility(View.GONE);
                return;
        }
    }
}
