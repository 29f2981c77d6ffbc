/*
 * Shows a list of doctors loaded from the server when the screen opens, plus a department picker
 * with two levels. onCreate sends the doctor request, and its listener builds a
 * DoctorDitailAdapter. Tapping a doctor opens DoctorHomeActivity with that doctor's uid. Tapping
 * the department header requests top-level departments, stores them in departments and posts
 * message 1 to mHandler, which fills the first list. Tapping an entry there requests its
 * sub-departments, stores them in depart and posts message 2. last_item and oldView keep track of
 * the highlighted first-level row across taps and redraws.
 */
package cn.com.fh21.iask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.fh21.iask.adapter.DoctorDitailAdapter;
import cn.com.fh21.iask.api.IAskApi;
import cn.com.fh21.iask.api.IAskApiConfig;
import cn.com.fh21.iask.api.IAskApiImpl;
import cn.com.fh21.iask.api.MyRequestFilter;
import cn.com.fh21.iask.api.UiListener;
import cn.com.fh21.iask.bean.Departments;
import cn.com.fh21.iask.bean.DoctorList2;
import cn.com.fh21.iask.bean.ProfessorInfo;
import cn.com.fh21.iask.bean.ProfessprListEntiy;
import cn.com.fh21.iask.service.Parmas;
import cn.com.fh21.iask.utils.AsyncHttpClient;
import cn.com.fh21.iask.utils.AsyncHttpResponseHandler;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class AskPhoneActivity extends Activity {
	
	/**
	 * True means the next tap on the department header fetches and shows the panel; false means
	 * the next tap hides it.
	 */
	boolean flag=true;
	/**
	 * Flipped on each tap of the other header; only the branch that sets it back to true changes a
	 * view.
	 */
	boolean flags=true;
	ArrayList<ProfessorInfo>arrayList=new ArrayList<ProfessorInfo>();
	private IAskApi api;
	private ListView professor_list;
	private RequestQueue mQueue;
	private View view;
	/**
	 * Top-level departments from the last response; mHandler reads it for names, and the first
	 * list's click handler reads it for ids at the same positions.
	 */
	private List<Departments.Department> departments;
	/**
	 * Sub-departments for the chosen top-level entry, read only when message 2 is handled.
	 */
	private List<Departments.Department> depart;
	DoctorDitailAdapter adpter;
	private Parmas parmas=new Parmas();
	/**
	 * Set by the doctor response; loadUI indexes it by list position, so it must stay in the
	 * adapter's order.
	 */
	private List<DoctorList2.Doctorlist> doctorlist;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_phone_activity);
		
		api = new IAskApiImpl(getApplicationContext());
		// One queue serves every request here, so onStop can cancel them all in one call.
		mQueue = Volley.newRequestQueue(getApplicationContext());
		view=findViewById(R.id.rootview);
		professor_list = (ListView) view.findViewById(R.id.professor_list);
		professor_list.setDividerHeight(0);
		// Each response replaces the adapter with one built on the returned list; a null response
		// leaves the list as it was.
		api.getGet(mQueue, IAskApiConfig.url_get_doctor_hospital,parmas.getDoctorHospital("1","10", "", "1"),
				new UiListener() {

					private DoctorDitailAdapter doctorDitailAdapter;

					@Override
					public void OnChange(Object object) {
						if (object != null){
							
						((DoctorList2)object).getTotal();
						doctorlist=((DoctorList2)object).getDoctorlist();
						adpter=new DoctorDitailAdapter(getApplicationContext(),doctorlist);
						professor_list.setAdapter(adpter);
						adpter.notifyDataSetChanged();
					}
					}

				}, IAskApiConfig.REQUEST_GET_DOCTOR_HOSPITAL);
		professor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1,
					int position, long arg3) {
				// 2 selects the doctor-page case in loadUI.
				loadUI(2,position);
			}
		});
		findViewById(R.id.professsor_Departmentes).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (flags) {
					flags=false;
				}else{
					flags=true;
					findViewById(R.id.professsor_Departments_list_1s).setVisibility(View.GONE);
				} 
			}
		});
		findViewById(R.id.professsor_Departments).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The department list is fetched again each time the panel is opened; the panel
				// becomes visible only once message 1 is handled, not here.
				if (flag) {
					flag=false;
					api.getGet(mQueue, IAskApiConfig.url_get_department,
							parmas.getDepartment(null, "1"), new UiListener() {
								@Override
								public void OnChange(Object object) {
									// A null or empty-payload response returns early, so mHandler
									// never runs and the panel stays hidden while flag is already
									// false.
									if (object == null || ((Departments)object).getDepartment() == null)
										return;
									departments = ((Departments)object).getDepartment();
									// Posting to mHandler moves the list building onto the looper
									// the handler was created on, out of the request callback.
									Message msg=mHandler.obtainMessage();
									msg.what=1;
									msg.sendToTarget();
									
								}
							}, IAskApiConfig.REQUEST_METHOD_GET_DEPARTMENT);
				}else{
					flag=true;
					findViewById(R.id.professsor_Departments_list).setVisibility(View.GONE);
				}
			}
		});
	}
	/**
	 * Message 1 builds the top-level list from departments; message 2 fills the second list from
	 * depart.
	 */
	Handler mHandler = new Handler() {
		private ListView listViewage1;
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				ArrayList<String>listitem=new ArrayList<String>();
				// Names are added in the same order as departments, so a row's position is also
				// its index there.
				for(int m= 0;m<departments.size();m++){
					listitem.add(departments.get(m).getName());
				}
				listViewage1=(ListView) view.findViewById(R.id.professsor_Departments_list_1);
				view.findViewById(R.id.professsor_Departments_list).setVisibility(View.VISIBLE);
				final MyAdapter arrayadapter=new MyAdapter(listitem);
				listViewage1.setAdapter(arrayadapter);
				arrayadapter.notifyDataSetChanged();
				listViewage1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							final int position, long arg3) {
						View item=view;
						item.setBackgroundResource(R.drawable.cap_jintu);
						// The tapped row gets cap_jintu, and the row tapped before it goes back to
						// seclect_item. Tapping row 0 and then row 3: first last_item is -1, so
						// nothing reverts and it becomes 0; then row 0 reverts and last_item
						// becomes 3.
						if (last_item == -1 || last_item == position) {
							
						} else {
							oldView.setBackgroundResource(R.drawable.seclect_item);
						}
						oldView = item ;
						last_item = position ;
						// The redraw runs MyAdapter.getView, which gives the row at last_item the
						// jiazai background.
						arrayadapter.notifyDataSetChanged();
						// The sub-department request passes the chosen department id as a query
						// parameter on the URL instead of through a params object.
						api.getDepartment(mQueue,
								IAskApiConfig.url_get_department+"?department="+departments.get(position).getDepartment_id(),
								null, new UiListener() {
									@Override
									public void OnChange(Object object) {
										if (object == null || ((Departments)object).getDepartment() == null)
											return;
										depart = ((Departments)object).getDepartment();
										Message msg=mHandler.obtainMessage();
										msg.what=2;
										msg.sendToTarget();
										
									}
								});
					}
				});
				// The second list stays hidden until sub-departments arrive; until then it holds
				// the first list's adapter.
				listViewage2=(ListView) view.findViewById(R.id.professsor_Departments_list_2);
				listViewage2.setVisibility(View.GONE);
				listViewage2.setAdapter(arrayadapter);
			}
			if(msg.what==2){
				List<String> list=new ArrayList<String>();
				for(int m=0;m<depart.size();m++){
					list.add(depart.get(m).getName());
				}
				listViewage2.setVisibility(View.VISIBLE);
				ArrayAdapter<String> arrayadapter=new ArrayAdapter<String>(AskPhoneActivity.this,android.R.layout.simple_list_item_1,list);
				listViewage2.setAdapter(arrayadapter);
				arrayadapter.notifyDataSetChanged();
				listViewage2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View view,
							int position, long arg3) {
						
						
					}
				});
			}
		}

	};
	private View oldView;
	private int last_item=-1;
	private ListView listViewage2;
	
	/**
	 * Only case 2 does anything; for example, loadUI(2, 4) opens the home page of doctorlist entry
	 * 4, and any other flag is ignored.
	 */
	private void loadUI(int flag, int pos) {
		Intent intent;
		switch (flag) {
		case 2:
				intent = new Intent(this, DoctorHomeActivity.class).putExtra("doctorId", doctorlist.get(pos).getUid());
				startActivity(intent);
			break;
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Cancelling the pending requests keeps their listeners from touching views after the
		// activity has stopped.
		if(mQueue != null)
			mQueue.cancelAll(new MyRequestFilter());
		this.onTrimMemory(TRIM_MEMORY_RUNNING_MODERATE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	ProfessprListEntiy entiy;
	/**
	 * Fetches a doctor-team page and parses it into entiy on success; on failure entiy keeps its
	 * previous value.
	 */
	private void getURl(){
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://api.example/app/doctorteam?page=1&pagesize=1", new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				entiy = ProfessprListEntiy.parseJson(content);
			}
			
			@Override
			public void onFailure(Throwable error) {
			}
		});
	}
	
	/**
	 * Backs the top-level department list and shows the selected row with a different background.
	 */
	private final class MyAdapter extends BaseAdapter {
		private ArrayList<String> list = null;

		private LayoutInflater mInflater;
		Holder holder;
		public MyAdapter(ArrayList<String> list) {
			this.list= list;
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so the background
			// set below always lands on a fresh view.
			View view  = mInflater.inflate(R.layout.item_ks, parent,false);
			holder=new Holder();
			holder.textView=(TextView) view.findViewById(R.id.item_ke_seclected);
			 // Only the row at last_item is highlighted; while last_item is -1, every row uses
			 // seclect_item.
			 if(last_item == position)         
             {
				 holder.textView.setBackgroundResource(R.drawable.jiazai);
             }
             else{
            	 holder.textView.setBackgroundResource(R.drawable.seclect_item);
             }
			holder.textView.setText(list.get(position));
			return view;
		}
		
	}
	public static class Holder{
		public TextView textView;
	}
}
