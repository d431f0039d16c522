/*
 * Settings screen that loads stored choices into radio buttons and check boxes and shows the
 * largest storage cap the device allows. onCreate looks up every option view and routes all their
 * clicks to one SettingClickListener, then measures the storage root to display a maximum in MB.
 * onResume opens the shared preferences, reads each option with its default and paints the
 * matching selection. It also creates the editor that onStop uses to save the user capacity value.
 * Stored option values double as indexes into the button arrays, so a stored value selects the
 * button at that position.
 */
package kr.co.valbelor.android.blackbox.lite.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

import kr.co.valbelor.android.blackbox.lite.R;
import kr.co.valbelor.android.blackbox.lite.log.Logger;
import kr.co.valbelor.android.blackbox.lite.settings.StorageConstants;
import kr.co.valbelor.android.blackbox.utill.CommonUtil;

/**
 * 환경설정 화면
 */
public class SettingActivity 
extends Activity
{

	//[1. 저장 시간 관련 변수들]//////////////////////////////////////////////////////////////
	
	private RelativeLayout[] saveTimeLayouts = new RelativeLayout[4];
	/**
	 * Index i of saveTimeLayouts and saveTimeButtons belong to the same row, in the 10s, 20s, 30s,
	 * 1m id order wired in onCreate, and the stored mConfirmTime value selects by that index.
	 */
	private Button[] saveTimeButtons = new Button[4];
	
	
	//[2. 저장 용량 관련 변수들]///////////////////////////////////////////////////////////////
	
	//저장용량 모드 라디오 버튼
	private Button[] capacityModeButtons = new Button[2];
	private RelativeLayout basicCapacityLayout; 
	private RelativeLayout userCapacityLayout;
	
	//저장용량 선택 라디오 버튼
	private LinearLayout basicCapacityValueLayout;
	private RelativeLayout userCapacityValueLayout;
	/**
	 * Indexes 0 to 3 hold the buttons with the 500m, 1g, 2g and 4g ids, in the order the stored
	 * mConfirmValue selects them.
	 */
	private Button[] capacityChoiceButtons = new Button[4];
	/**
	 * Disabled and set to accept no typing in onCreate; onStop parses its text as an integer and
	 * saves it.
	 */
	private EditText userValueEdit;
	private TextView maxValueText;
	
	//용량 최대치 계산 변수
	private long blackBoxSize;
	
	//용량 최대치 계산된 변수
	private long maxCapacity;
	
	
	//[3. 음성안내 관련 변수들]//////////////////////////////////////////////////////////////
	
	private RelativeLayout voiceSettingLayout;
	private Button voiceToggle;
	
	
	//[4. 문자전송 관련 변수들]//////////////////////////////////////////////////////////////
	
	//sms 전송할 번호 
	private RelativeLayout smsNumberLayout;
	
	//gps 정보 전송
	private RelativeLayout smsGpsSelLayout;
	private Button smsGpsToggle;
	
	//메세지 내용 선택
	private RelativeLayout smsContentLayout;
	private RelativeLayout smsContentViewLayout;
	
	
	//[5. 지도 크기 선택 관련 변수들]//////////////////////////////////////////////////////////////
	
	private RelativeLayout[] mapSizeLayouts = new RelativeLayout[2];
	/**
	 * Index 0 holds the full-map button and index 1 the half-map one; mConfirmMapSize defaults to
	 * 1.
	 */
	private Button[] mapSizeButtons = new Button[2];
	
	
	//[6. GPS 설정창 이동]//////////////////////////////////////////////////////////////
	
	private RelativeLayout gpsSettingLayout;
	
	
	//[모든 변수 포함]////////////////////////////////////////////////////////////
	
	private ImageView backgroundImage;
	/**
	 * One listener built with this activity is given to every clickable view in onCreate.
	 */
	private View.OnClickListener clickListener = new SettingClickListener(this);
	
	/**
	 * Option fields hold the values last read from preferences in onResume.
	 */
	private int saveTimeOption;
	private int capacityModeOption;
	private int capacityOption;
	private int userCapacityOption;
	private int voiceOption;
	private int locationOption;
	private int smsContentOption;
	private int mapSizeOption;
	
	/**
	 * Both are first set in onResume, and onStop writes through the editor, so saving depends on
	 * onResume having run.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor; 
	private Resources resources;
	
	//////////////////////////////////////////////////////////////////////////////////
	
	/** 
	 * 디렉토리의 크기를 계산해 주는 함수
	 * 
	 * @param file : 검색할 디렉토리
	 */
	private long folderSize(File file) 
	{
		long foldersize = 0;
	    File[] filelist = file.listFiles();
	    // A folder that does not exist yet holds nothing.
	    if(filelist == null) {
	        return 0;
	    }
	    // Adds each file's length and recurses into subfolders, so nested recordings count toward
	    // the total.
	    for(int i = 0; i < filelist.length; i++) {
	        if(filelist[i].isDirectory()) {
	            foldersize += folderSize(filelist[i]);
	        } else {
	            foldersize += (filelist[i].length());
	        }
	    }
	    return foldersize;
	}
	
	/**
	 * 선택된 버튼만 checked 이미지로 변경시켜 강조하고 나머지 버튼들은 기본 이미지로 바꾸는 함수
	 * 
	 * @param index : checked 이미지로 바꿀 선택된 버튼의 index
	 * @param buttons : 라디오 그룹으로 체크될 버튼
	 */
	
	private static void setRadioSelection(int index, Button[] buttons)
	{
		// Every button is reset except the one at index, so exactly one shows as selected; an
		// index outside the array, such as -1, leaves all of them unselected.
		for(int i=0; i<buttons.length; i++)
		{
			if(i == index)
			{
				buttons[i].setBackgroundResource(R.drawable.radio_button_sel);
			}
			else
			{
				buttons[i].setBackgroundResource(R.drawable.radio_button_nor);
			}
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Only delegates, so back closes the screen as usual; the user capacity value is saved
		// later in onStop.
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settingactivity);  
		Logger.debug("SettingActivity", "onCreate() start");
		
		resources = getResources();
		
		CommonUtil.showLiteVersionDialog(this, false);
		
		backgroundImage = (ImageView)findViewById(R.id.img_dis_bg);
		backgroundImage.setVisibility(View.VISIBLE);
		
		//[1. 저장 시간 설정]///////////////////////////////////////////////////
		{
			saveTimeLayouts[0] = (RelativeLayout)findViewById(R.id.savetime_setting_10s_layout);
			saveTimeLayouts[1] = (RelativeLayout)findViewById(R.id.savetime_setting_20s_layout);
			saveTimeLayouts[2] = (RelativeLayout)findViewById(R.id.savetime_setting_30s_layout);
			saveTimeLayouts[3] = (RelativeLayout)findViewById(R.id.savetime_setting_1m_layout);
			
			saveTimeButtons[0] = (Button)findViewById(R.id.savetime_setting_10s_ck);
			saveTimeButtons[1] = (Button)findViewById(R.id.savetime_setting_20s_ck);
			saveTimeButtons[2] = (Button)findViewById(R.id.savetime_setting_30s_ck);
			saveTimeButtons[3] = (Button)findViewById(R.id.savetime_setting_1m_ck);
			
			// Both the row layout and its button get the listener, so a tap anywhere on the row is
			// delivered.
			for(int i=0; i<4; i++)
			{
				saveTimeLayouts[i].setOnClickListener(clickListener);
				saveTimeButtons[i].setOnClickListener(clickListener);
			}
		}
		
		//[2. 저장 용량 설정]///////////////////////////////////////////////////
		{
			basicCapacityLayout = (RelativeLayout)findViewById(R.id.basic_savecapacity_setting_layout);
			basicCapacityLayout.setOnClickListener(clickListener);
			
			userCapacityLayout = (RelativeLayout)findViewById(R.id.user_savecapacity_setting_layout);
			userCapacityLayout.setOnClickListener(clickListener);
			
			basicCapacityValueLayout = (LinearLayout)findViewById(R.id.basic_savecapacity_value_layout);
			basicCapacityValueLayout.setOnClickListener(clickListener);
			
			userCapacityValueLayout = (RelativeLayout)findViewById(R.id.user_savecapacity_value_layout);
			userCapacityValueLayout.setOnClickListener(clickListener);
			
			capacityModeButtons[0] = (Button)findViewById(R.id.basic_savecapacity_setting_ck);
			capacityModeButtons[0].setOnClickListener(clickListener);
			
			capacityModeButtons[1] = (Button)findViewById(R.id.user_savecapacity_setting_ck);
			capacityModeButtons[1].setOnClickListener(clickListener);
			
			capacityChoiceButtons[0] = (Button)findViewById(R.id.savecapacity_setting_500m_ck);
			capacityChoiceButtons[1] = (Button)findViewById(R.id.savecapacity_setting_1g_ck);
			capacityChoiceButtons[2] = (Button)findViewById(R.id.savecapacity_setting_2g_ck);
			capacityChoiceButtons[3] = (Button)findViewById(R.id.savecapacity_setting_4g_ck);
			
			for(int i=0; i<4; i++)
			{
				capacityChoiceButtons[i].setOnClickListener(clickListener);
			}
		}
		
		//[3. 음성 안내 설정]///////////////////////////////////////////////////
		{
			voiceSettingLayout = (RelativeLayout) findViewById(R.id.voice_setting_layout);
			voiceSettingLayout.setOnClickListener(clickListener);

			voiceToggle = (Button) findViewById(R.id.voice_setting_toggle);
			voiceToggle.setOnClickListener(clickListener);
		}

		//[4. 문자 전송 설정]///////////////////////////////////////////////////
		{
			smsNumberLayout = (RelativeLayout) findViewById(R.id.sms_send_number_layout);
			smsNumberLayout.setOnClickListener(clickListener);
			smsGpsSelLayout = (RelativeLayout) findViewById(R.id.sms_send_gps_sel_layout);
			smsGpsSelLayout.setOnClickListener(clickListener);
			smsContentLayout = (RelativeLayout) findViewById(R.id.sms_send_content_layout);
			smsContentLayout.setOnClickListener(clickListener);
			smsContentViewLayout = (RelativeLayout) findViewById(R.id.sms_send_content_view_layout);
			smsContentViewLayout.setOnClickListener(clickListener);
			
			smsGpsToggle = (Button) findViewById(R.id.sms_send_gps_sel_toggle);
			smsGpsToggle.setOnClickListener(clickListener);
		}
		
		//[5. 지도 크기 설정]///////////////////////////////////////////////////
		{
			mapSizeLayouts[0] = (RelativeLayout)findViewById(R.id.map_setting_full_layout);
			mapSizeLayouts[1] = (RelativeLayout)findViewById(R.id.map_setting_half_layout);
			
			mapSizeButtons[0] = (Button)findViewById(R.id.map_setting_full_ck);
			mapSizeButtons[1] = (Button)findViewById(R.id.map_setting_half_ck);
			
			for(int i=0; i<2; i++)
			{
				mapSizeLayouts[i].setOnClickListener(clickListener);
				mapSizeButtons[i].setOnClickListener(clickListener);
			}
		}
		
		//[6. GPS 설정창 이동]/////////////////////////////////////////////////
		{
			gpsSettingLayout = (RelativeLayout) findViewById(R.id.gps_setting_go_layout);
			gpsSettingLayout.setOnClickListener(clickListener);
		}
		
		//[Max용량 설정]//////////////////////////////////////////////////////
		{
			// The folder size less 1 MiB (1,048,576 bytes), plus the free bytes, gives the largest
			// cap offered. With 101 MiB used and 899 MiB free that is 100 + 899 = 999 MiB; with an
			// empty folder the first term is -1 MiB, so the maximum is 1 MiB below free space.
			blackBoxSize = folderSize(new File(StorageConstants.rootPath)) - 1048576L;
			maxCapacity = CommonUtil.getFreeStorageBytes() + blackBoxSize;
			userValueEdit = (EditText) findViewById(R.id.user_savecapacity_value_edit);
			userValueEdit.setEnabled(false);
			userValueEdit.setInputType(InputType.TYPE_NULL);
			// onResume does not copy mConfirmUserValue back into the field, so it shows 100 each
			// time the screen is created.
			userValueEdit.setText(String.valueOf(100));

			maxValueText= (TextView)findViewById(R.id.user_savecapacity_max_value);
			Logger.debug("SettingActivity", "balckBOx size = " + blackBoxSize/1048576L);//minus 1MB
			// Integer division drops the remainder, so 999.9 MiB shows as " 999MB".
			maxValueText.setText(" " + String.valueOf((maxCapacity/1048576L)) + "MB");
		}
		Logger.debug("SettingActivity", "onCreate() start");
	}

	@Override
	protected void onPause()
	{
		Logger.debug("SettingActivity", "onPause()");
		super.onPause();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		Logger.debug("SettingActivity", "onResume() start");
		// Preferences are reopened on every resume, so each return to this screen repaints from
		// the stored values; the editor created here serves the write below and onStop.
		preferences = getSharedPreferences("kr.co.valbelor.android.blackbox.activity.settingactivity", MODE_PRIVATE);
		preferencesEditor = preferences.edit();	

		//1. [저장시간 설정]/////////////////////////////////////////////
		{
			// When nothing is stored, the defaults select the first save-time button, capacity
			// mode 1, the first capacity choice and the second map button.
			saveTimeOption = preferences.getInt("mConfirmTime", 0);
			setRadioSelection(saveTimeOption, saveTimeButtons);
		}
		
		//2. [저장용량 모드 설정]/////////////////////////////////////////////
		{
			capacityModeOption = preferences.getInt("mConfirmHowToCapacity", 1);
			setRadioSelection(capacityModeOption, capacityModeButtons);
			
			capacityOption = preferences.getInt("mConfirmValue", 0);
			setRadioSelection(capacityOption, capacityChoiceButtons);
			
			userCapacityOption = preferences.getInt("mConfirmUserValue", 0);
		}
		
		//3. [음성 안내 설정]/////////////////////////////////////////////
		{
			voiceOption = preferences.getInt("mConfirmVoice", 0);
			// Voice treats 0 as off and any other value as on, while the location toggle below is
			// on only for exactly 1.
			if(voiceOption == 0)
			{
				voiceToggle.setBackgroundResource(R.drawable.check_box_nor);
			}
			else
			{
				voiceToggle.setBackgroundResource(R.drawable.check_box_sel);
			}
		}
				
		//4. [문자 전송 설정]/////////////////////////////////////////////
		{
			//GPS 정보
			locationOption = preferences.getInt("mConfirmLoaction", 0);
			Logger.debug("SettingActivity", "onResume() mConfirmLoaction = " + locationOption);
			if(locationOption == 1)
			{
				smsGpsToggle.setBackgroundResource(R.drawable.check_box_sel);
			}
			else
			{
				smsGpsToggle.setBackgroundResource(R.drawable.check_box_nor);
			}
			
			//메세지 내용
			smsContentOption = preferences.getInt("mConfirmSMSContent", 0);
		}
		
		//5. [지도 크기 설정]/////////////////////////////////////////////
		{
			mapSizeOption = preferences.getInt("mConfirmMapSize", 1);
			setRadioSelection(mapSizeOption, mapSizeButtons);
		}
		
		// Mode 1 is written back after the stored mode has been read and painted, so the next
		// resume highlights the second mode button unless the value is written again in between.
		preferencesEditor.putInt("mConfirmHowToCapacity", 1);
		// commit writes the change synchronously and returns whether it succeeded.
		preferencesEditor.commit();
		Logger.debug("SettingActivity", "onResume() end");
	}
	
	@Override
	protected void onStop() 
	{
		Logger.debug("SettingActivity", "onStop()");
		// Integer.parseInt throws NumberFormatException on empty or non-numeric text; with the
		// text set to "100" in onCreate, this saves 100.
		preferencesEditor.putInt("mConfirmUserValue", Integer.parseInt(userValueEdit.getText().toString()));
		preferencesEditor.commit();
		super.onStop();
	}
}
