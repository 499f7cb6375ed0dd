package com.zennelio.appliance.activity;

import android.content.Intent;
import android.os.Bundle;

import com.ab.activity.AbActivity;
import com.zennelio.appliance.db.NotificationDao;
import com.zennelio.appliance.db.NotificationVO;
import com.zennelio.appliance.model.PushModel;

public class BackgroundActivity extends AbActivity{

	private boolean isPushFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isPushFlag = getIntent().getBooleanExtra("is_push_key", false);
		if(isPushFlag){
			// Falls back to id 0 when the extra is absent.
			int id =  getIntent().getIntExtra("notification_id_key", 0);
			NotificationDao dao = new NotificationDao(getApplicationContext());
			NotificationVO vo = dao.findNotificationVO(id);
			if(vo!=null){
				// Marks the notification read and broadcasts it only the first time.
				if("0".equals(vo.getIsRead())){
					vo.setIsRead("1");
					dao.update(vo);
					
					PushModel mPushModel = (PushModel) getIntent().getSerializableExtra("push_data_key");
					// Forwards the same PushModel to receivers under the same key.
					Intent mIntent = new Intent("broadcast_receive_new_notifcation_action");
					mIntent.putExtra("push_data_key", mPushModel);
					sendBroadcast(mIntent);
				}
			}
		}
		// Shows nothing itself, so it closes on every path (a notification tapped again, too).
		finish();
	}
}
