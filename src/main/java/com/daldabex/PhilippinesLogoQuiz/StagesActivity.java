/*
 * Shows the grid of quiz stages and reflects each stage's saved progress. Progress is read from
 * default shared preferences under the keys st_N (solved flag) and tm_N (seconds taken). View ids
 * and thumbnails are looked up by name from the stage number. The grid is refreshed on create and
 * again on every resume, so results saved elsewhere show up on return. Clicking an open stage
 * starts QuizActivity with that stage number.
 */
package com.daldabex.PhilippinesLogoQuiz;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class StagesActivity extends AppCompatActivity {

	private Context context;

	/**
	 * Stage N uses brandNames[N - 1] to build the drawable name th_<brand>. The list must
	 * therefore hold at least stageCount names, and their order must match the stage numbering.
	 */
	private String[] brandNames = {"jollibee",
			"caltex",		"unioil",		"ryoaki",		"pldt",			"ucpb",			"chowking",		"hsbc",			"pcso",			"unilever",
			"nso",			"pagcor",		"lazada",		"jco",			"sss",			"shell",		"tesda",		"psbank",		"rcbc",			"kfc",
			"globe",		"wendys",		"knorr",		"kamiseta",		"seair",		"openrice",		"selecta",		"binalot",		"andoks",		"smart",
			"lbc",			"puregold",		"hapchan",		"maggi",		"imarflex",		"figaro",		"cabalen",		"bpi",			"savory",		"pagasa",
			"tobys",		"maynilad",		"vikings",		"nuvali",		"chanel",		"facebook",		"lacoste",		"petron",		"omega",		"pringles",
			"reebok",		"rolex",		"skechers",		"ayala",		"resort",		"nestle",		"camella",		"pnb",			"angkas",		"grab",
			"shopee",		"lalamove",		"kitkat",		"honda",		"pfizer",		"cebuana",		"contis",		"waze",			"meralco",		"cdrking",
			"myphone",		"abscbn",		"gma",			"luckyme",		"air21",		"gonuts",		"alaska",		"zagu",			"henlin",		"hangten",
			"zesto",		"mountaindew",	"baby",			"apple",		"adamson",		"bajaj",		"bonchon",		"cdo",			"dakki",		"doh",
			"ferrari",		"kodak",		"leylam",		"kymco",		"lipton",		"intel",		"hyundai",		"mapua",		"metro",		"mazda",
			"quickly",		"subaru",		"sym",			"pup",			"peugeot",		"wwf",			"kawasaki",		"kuyaj",		"zalora",		"jrs",
			"isetann",		"ptv4",			"uratex",		"kata",			"huawei",		"seagate",		"dove",			"solaire",		"okada"
	};
	SharedPreferences prefs;

	/**
	 * The stage loops run from 1 through stageCount, so a layout view must exist for every number
	 * in that range.
	 */
	private int stageCount = 117;

	/**
	 * Drops whole hours and returns mm:ss. For example, 3725 s gives 3725 % 3600 = 125, then 125 /
	 * 60 = 2 and 125 % 60 = 5, which yields "02:05".
	 */
	private String formatTime(int elapsedSeconds) {
		int secondsOfHour = elapsedSeconds % 3600;
		int minutes = secondsOfHour / 60;
		int seconds = secondsOfHour % 60;
		String timerString = ((minutes < 10) ? "0" : "") + minutes +
				":" + ((seconds < 10) ? "0" : "") + seconds;

		return timerString;
	}

	private void refreshStageViews() {
		TextView tx_timer;
		ImageView iv_stage;
		TextView tx_stage;
		int stageNumber;
		boolean solved;
		int elapsedTime;
		boolean timed;

		String packageName = getPackageName();
		Resources res = getResources();

		// Ids are resolved by name, so a stage with no tx_time_N view gives a null view and the
		// setText or setVisibility call fails.
		for (stageNumber = 1; stageNumber < stageCount + 1; stageNumber++) {
			tx_timer = (TextView) findViewById(res.getIdentifier("tx_time_" + stageNumber, "id", packageName));

			solved = prefs.getBoolean("st_" + stageNumber, false);
			elapsedTime = prefs.getInt("tm_" + stageNumber, 0);
			// A stored time of 0, including a missing key, counts as untimed, and the timer view
			// is hidden.
			timed = elapsedTime > 0;

			// Only solved stages are changed here; the views of unsolved stages keep their layout
			// state.
			if (solved) {
				iv_stage = (ImageView) findViewById(res.getIdentifier("im_stage_" + stageNumber, "id", packageName));
				iv_stage.setBackgroundResource(res.getIdentifier("th_" + brandNames[stageNumber - 1], "drawable", packageName));

				tx_stage = (TextView) findViewById(res.getIdentifier("tx_stage_" + stageNumber, "id", packageName));
				tx_stage.setVisibility(View.GONE);
			}

			if (timed) {
				tx_timer.setText(formatTime(elapsedTime));
			}

			tx_timer.setVisibility(timed? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Shows every stage's thumbnail and hides every stage label, whatever is saved in preferences.
	 * Nothing is written back.
	 */
	public void ButtonDebug(View v) {
		ImageView iv_stage;
		TextView tx_stage;

		String packageName = getPackageName();
		Resources res = getResources();

		for (int stageNumber = 1; stageNumber < stageCount + 1; stageNumber++) {
			iv_stage = (ImageView) findViewById(res.getIdentifier("im_stage_" + stageNumber, "id", packageName));
			iv_stage.setBackgroundResource(res.getIdentifier("th_" + brandNames[stageNumber - 1], "drawable", packageName));

			tx_stage = (TextView) findViewById(res.getIdentifier("tx_stage_" + stageNumber, "id", packageName));
			tx_stage.setVisibility(View.GONE);
		}
	}

	/**
	 * The clicked view must be a LinearLayout, or the cast throws.
	 */
	public void ButtonLevelComplete(View v) {
		((LinearLayout) v).setVisibility(View.GONE);
	}
	public void ButtonStageClick(View v) {
		RelativeLayout rl = (RelativeLayout) v;
		String tag = (String) rl.getTag();
		// A tag of "locked" only plays the wiggle animation. Any other tag must parse as a whole
		// number.
		if ("locked".equals(tag)) {
			Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle);
			rl.startAnimation(shake);
		}
		else {
			int stage = Integer.parseInt(rl.getTag().toString());
			Intent intent = new Intent(getApplicationContext(), QuizActivity.class);
			// The stage number is passed as a string extra, so tag 12 is sent as "12".
			intent.putExtra("stage", "" + stage);
			startActivity(intent);
		}
	}

	public void ButtonStageLocked(View v) {
		RelativeLayout rl = (RelativeLayout) v;
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle);
		rl.startAnimation(shake);
	}

	public void ButtonUnlock(View v) {
		ImageView iv = (ImageView) v;
		Animation shake = AnimationUtils.loadAnimation(context, R.anim.wiggle);
		iv.startAnimation(shake);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stages);
		// context must be set before any click handler loads an animation, and prefs before
		// refreshStageViews reads from it.
		context = this;
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		refreshStageViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshing here shows progress that was saved while another activity was in front.
		refreshStageViews();
	}
}
