/*
 * Edits one team the user created. onCreate reads the team id from the "id" extra and the user id
 * from preferences, posts teamInfo, and fills the three fields and the picture from the answer.
 * The save button checks the name, then posts edit_team with the same two ids and the current
 * field text. It closes the screen only when the server answers status "1".
 */
package com.brarovia.project_dance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;


import com.brarovia.project_dance.tools.ImageAsyncLoader;
import com.brarovia.project_dance.tools.ImageCallback;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A team the user created, by the "id" extra: shows it and saves the edited name, address and
 * introduction; the name is required.
 */
public class MyCreateInfoActivity extends Activity implements View.OnClickListener {
	private String method_info = "teamInfo";
	private String method_save = "edit_team";
	private Button btn_mciteam_title_back, btn_mciteam_sure;
	private EditText et_mciteam_name, et_mciteam_adress, et_mciteam_show;
	private ImageView im_mciteam_head;
	/**
	 * The team id shared by the fetch and the save; it is 0 when the extra is missing.
	 */
	private long id;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.activity_my_create_info);
		btn_mciteam_title_back = (Button) findViewById(R.id.btn_mciteam_title_back);
		btn_mciteam_title_back.setOnClickListener(this);
		btn_mciteam_sure = (Button) findViewById(R.id.btn_mciteam_sure);
		btn_mciteam_sure.setOnClickListener(this);
		et_mciteam_name = (EditText) findViewById(R.id.et_mciteam_name);
		et_mciteam_adress = (EditText) findViewById(R.id.et_mciteam_adress);
		et_mciteam_show = (EditText) findViewById(R.id.et_mciteam_show);
		im_mciteam_head = (ImageView) findViewById(R.id.im_mciteam_head);
		id = getIntent().getLongExtra("id", 0);
		user_id = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("user_id", "");
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// The fetch uses the keys tID and userID, while the save uses teams_id and user_id; each
		// set pairs with its own method.
		params.put("tID", id + "");
		params.put("userID", user_id);
		finalHttp.post(App.access + method_info, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println(t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if ("1".equals(jsonObject.getString("status"))) {
						JSONObject data = jsonObject.getJSONObject("data");
						// The keys teams_name, dizhi and neirong are the same ones the save posts
						// back, so a value left unedited goes back unchanged.
						et_mciteam_name.setText(data.getString("teams_name"));
						et_mciteam_adress.setText(data.getString("dizhi"));
						et_mciteam_show.setText(data.getString("neirong"));
						String pic = data.getString("pic");
						// A blank or whitespace-only pic falls back to App.noImg, so the address
						// is never App.URL alone; for example, pic " " becomes App.URL +
						// "images/noimg.png".
						String im_url = App.URL + ("".equals(pic.trim()) ? App.noImg : pic);
						// A bitmap returned directly is set now; otherwise the picture depends on
						// the callback decoding a file path.
						Bitmap head = new ImageAsyncLoader().imgDownload(im_url, im_mciteam_head, new ImageCallback() {
							public void setImage(ImageView imageView, String filePath) {
								imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
							}
						});
						if (head != null) {
							im_mciteam_head.setImageBitmap(head);
						}
					} else {
						Toast.makeText(MyCreateInfoActivity.this, "获取信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					// Parse errors are only logged, and the fields stay empty.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_my_create_info, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mciteam_title_back:
			// Back closes the screen without saving.
			finish();
			break;
		case R.id.btn_mciteam_sure:
			// Trimming makes a name of only spaces count as empty; the toast shows and break skips
			// the request.
			if ("".equals(et_mciteam_name.getText().toString().trim())) {
				Toast.makeText(this, "舞团名称不能为空！", Toast.LENGTH_SHORT).show();
				break;
			}
			FinalHttp finalHttp = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("teams_id", id + "");
			params.put("user_id", user_id);
			// The untrimmed text is what gets sent, so leading or trailing spaces reach the
			// server.
			params.put("teams_name", et_mciteam_name.getText().toString());
			params.put("dizhi", et_mciteam_adress.getText().toString());
			params.put("neirong", et_mciteam_show.getText().toString());
			finalHttp.post(App.access + method_save, params, new AjaxCallBack<Object>() {
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					System.out.println(t.toString());
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if ("1".equals(jsonObject.getString("status"))) {
							Toast.makeText(MyCreateInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
							// Only success closes the screen; a failure keeps the edits on screen
							// for another try.
							finish();
						} else {
							Toast.makeText(MyCreateInfoActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			break;
		default:
			break;
		}
	}
}
