/*
 * Lists the banks stored in the local bank database so the user can pick one. onCreate copies
 * every cursor row into bankRows as a code and name pair, closes the cursor and database, and
 * feeds the names to a plain list view. A click is handled by BankListItemClickListener, and
 * finishWithResult returns the chosen code and name to the caller as the activity result.
 */
package com.qualatra.user;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.qualatra.cac.bank.BankDatabase;
import com.qualatra.treasuremap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 银行列表Activity
 */
public class BankListActivity extends Activity {
	private ListView bankListView;
	/**
	 * One row per bank: index 0 holds the code (cursor column 0) and index 1 holds the name
	 * (cursor column 1). The array is filled once in onCreate.
	 */
	String[][] bankRows;
	private int rowCount;

	/**
	 * 获取银行名称列表
	 * 
	 * @return 银行名称列表
	 */
	public List<String> getBankNames() {
		return extractNames(bankRows);
	}

	/**
	 * 从银行数据中取出名称列
	 */
	public List<String> extractNames(String bankArray[][]) {
		List<String> bankList = new ArrayList<String>();
		// The loop is bounded by rowCount, not by the array length, so rowCount must be set before
		// this runs. Names that are null are skipped, so list positions match bankRows indices
		// only when no name is null.
		for (int i = 0; i < rowCount; i++) {
			if (bankArray[i][1] != null) {
				bankList.add(bankArray[i][1]);
			}
		}
		return bankList;
	}

	/**
	 * 返回选中的银行并结束Activity
	 * 
	 * @param code
	 *            银行代码
	 * @param name
	 *            银行名称
	 */
	void finishWithResult(String code, String name) {
		Intent intent = new Intent();
		// The caller reads these extras under the keys "bankcode" and "bankname".
		intent.putExtra("bankcode", code);
		intent.putExtra("bankname", name);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_banklist);
		bankListView = (ListView) findViewById(R.id.listview_bank);
		BankDatabase database = new BankDatabase(this);
		Cursor cursor = database.queryBankList();
		rowCount = cursor.getCount();
		// The array is sized from the cursor count, so an empty table gives a zero-length array
		// and an empty list.
		bankRows = new String[rowCount][2];
		for (int i = 0; i < rowCount; i++) {
			bankRows[i][0] = cursor.getString(0);
			bankRows[i][1] = cursor.getString(1);
			cursor.moveToNext();
		}
		cursor.close();
		database.close();
		ArrayAdapter bankAdapter = new ArrayAdapter(this,
				android.R.layout.simple_list_item_1, getBankNames());
		bankListView.setAdapter(bankAdapter);
		bankListView
				.setOnItemClickListener(new BankListItemClickListener(this));

	}

}
