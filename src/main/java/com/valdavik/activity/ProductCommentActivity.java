/*
 * Shows a product's comment list with a five-star score, both taken from the launching intent. All
 * five star images start selected, and the fall-through switch then deselects those above the
 * whole-number score. The back image closes the activity.
 */
package com.valdavik.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valdavik.adapter.CommentAdapter;
import com.valdavik.model.bean.CommentItem;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;

public class ProductCommentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_product_comment);
		
		// The same list feeds both the adapter and the count label.
		ArrayList<CommentItem> comments = getIntent().getParcelableArrayListExtra("comment");
		double score = 5;
		try{
			// A missing or non-numeric score keeps the default of 5; a missing extra throws
			// NullPointerException.
			score = Double.parseDouble(getIntent().getStringExtra("score"));
		}
		catch (NumberFormatException | NullPointerException ignored) {
			
		}
		
		ImageView back = (ImageView) findViewById(R.id.product_comment_back);
		back.setOnClickListener(this);
		
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new CommentAdapter(this, comments));
		
		// All stars start selected, so the switch only has to clear the extra ones.
		ImageView img = (ImageView) findViewById(R.id.comment_ratingBar0);
		img.setSelected(true);

		ImageView img1 = (ImageView) findViewById(R.id.comment_ratingBar1);
		img1.setSelected(true);
		ImageView img2 = (ImageView) findViewById(R.id.comment_ratingBar2);
		img2.setSelected(true);
		ImageView img3 = (ImageView) findViewById(R.id.comment_ratingBar3);
		img3.setSelected(true);
		ImageView img4 = (ImageView) findViewById(R.id.comment_ratingBar4);
		img4.setSelected(true);
		// 按评分取消多余的星，故意贯穿
		switch ((int) score) {
			// The cast truncates. For example, 3.7 becomes 3, so cases 3 and 4 run, clearing img3
			// and img4 and leaving three stars. A score of 5 or more matches no case, so all five
			// stay selected.
			case 0:
				img.setSelected(false);
			case 1:
				img1.setSelected(false);
			case 2:
				img2.setSelected(false);
			case 3:
				img3.setSelected(false);
			case 4:
				img4.setSelected(false);
		}
		TextView count = (TextView) findViewById(R.id.product_comment_count);
		// For example, 12 comments show as "(12条评论)".
		count.setText("("+comments.size()+"条评论)");
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.product_comment_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onPageStart(this, "ProductCommentActivity"); // 统计页面
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPageEnd(this, "ProductCommentActivity");
	}
}
