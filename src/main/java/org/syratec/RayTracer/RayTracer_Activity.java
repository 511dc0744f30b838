/*
 * Runs a ray-tracing benchmark on a fixed scene and shows its timings. The spinners set the render
 * size and the run count, and the checkbox sets the number of render threads. A background thread
 * then renders the scene that many times and sends progress and a finish message through mHandler.
 * The finish handler writes the fastest and the averaged results to the screen. onCreate also
 * builds a device description into _benchmark, which the compare button passes on as XML. A wake
 * lock is held from onResume until onPause.
 */
package org.syratec.RayTracer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.syratec.lib.raytracer.RayTracer_Color;
import org.syratec.lib.raytracer.RayTracer_Light;
import org.syratec.lib.raytracer.RayTracer_ObjectPlane;
import org.syratec.lib.raytracer.RayTracer_ObjectSphere;
import org.syratec.lib.raytracer.RayTracer_Vec3;

public class RayTracer_Activity extends Activity implements View.OnClickListener {
	// Static definition
	protected static final String PREFS_NAME = "RayTracer";
	/**
	 * Preferences key holding the app version whose "what's new" dialog was last confirmed with
	 * OK.
	 */
	protected static final String PREFS_LASTVERSIONHISTORIC = "LastVersionHistory";
	/**
	 * Message codes for mHandler: MSG_IND carries progress text in msg.obj, and MSG_FINISH tells
	 * the handler to show the stored results.
	 */
	protected static final int MSG_IND = 0;
	protected static final int MSG_FINISH = 2;

	/**
	 * Shared static formatters, used only from the UI thread in mHandler; "#,##0.0" turns 1234.56
	 * into "1,234.6" with the locale's separators.
	 */
	static DecimalFormat m_dfSecond = new DecimalFormat("#,##0.0");
	static DecimalFormat m_dfPerformance = new DecimalFormat("#,##0.00");
	static DecimalFormat m_dfCount = new DecimalFormat("#,##0");

	// Class definition
	RayTracer_View viewRayTracer = null;
	/**
	 * Created on the first onResume and reused afterwards; each acquire in onResume is paired with
	 * a release in onPause.
	 */
	PowerManager.WakeLock wl = null;
	/**
	 * Filled by extract() in onCreate; its CPU count sets the thread count when the multithread
	 * checkbox is ticked.
	 */
	CPUInfo cpuinfo = new CPUInfo();
	/**
	 * Holds the fastest run plus the device and scene data used for the XML export;
	 * _benchmarkAverage holds the mean over all runs.
	 */
	BenchmarkResult _benchmark = new BenchmarkResult();
	BenchmarkResult _benchmarkAverage = new BenchmarkResult();

	/**
	 * Number of timed renders per click, always spinner position + 1, so it is at least 1.
	 */
	int _iMaxRunTime = 1;
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		// Setup rendering view
		viewRayTracer = new RayTracer_View(this);
		FrameLayout viewprewiew = (FrameLayout) findViewById(R.id.layoutPreview);
		viewprewiew.addView(viewRayTracer);

		Button buttonRenderIt = (Button) findViewById(R.id.buttonRenderIt);
		buttonRenderIt.setOnClickListener(this);

		Button buttonCompareIt = (Button) findViewById(R.id.buttonCompareIt);
		buttonCompareIt.setOnClickListener(this);

		View layoutResult = findViewById(R.id.layoutResult);
		layoutResult.setOnClickListener(this);

		Spinner spinnerRenderTime = (Spinner) findViewById(R.id.spinnerRenderTime);
		spinnerRenderTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// Position 0 gives one run, position 2 gives three.
				_iMaxRunTime = pos+1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Index 2 maps to three runs through the listener above.
		spinnerRenderTime.setSelection(2);
		
		Spinner spinnerRenderSize = (Spinner) findViewById(R.id.spinnerRenderSize);
		spinnerRenderSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				int r;
				// Doubles the size per spinner step and keeps a 4:3 ratio: pos 0 gives 64x48, pos
				// 3 gives r=8 and 512x384.
				r = (int) Math.pow(2, pos);
				viewRayTracer.setRenderSize(r*64, r*48);
				_benchmark._width = r*64;
				_benchmark._height = r*48;
				// Earlier results were measured at another size, so the shown values and both
				// result records are cleared.
				resetResult();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		// Default index 3, which gives 512x384.
		spinnerRenderSize.setSelection(3);

		CheckBox checkBoxMT = (CheckBox) findViewById(R.id.checkBoxMT);
		
		// The listener is attached only on Lollipop and later; the checkbox is enabled further
		// down only when more than one CPU is reported.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			checkBoxMT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
			    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			    	if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			    		
			    		if( isChecked ) {
			    			// One render thread per reported CPU; unticking goes back to a single
			    			// thread.
			    			viewRayTracer.setRenderThread(cpuinfo._num_cpu);
			    		}
			    		else {
			    			viewRayTracer.setRenderThread(1);
			    		}
			    	}
			    }
			});
		}

		// test and display history
		displayAppHistory(false);

		// Scene creation
		loadScene_Basic();

		// Title bar
		try {
			// The version name appears in the title and in the benchmark record. If it cannot be
			// read, the rest of the device description in this block is skipped.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			setTitle(this.getString(R.string.app_name) + " " + versionName);

			// For generation
			_benchmark._date = new Date();
			_benchmark._benchmark_version = versionName;
			_benchmark._android_version = android.os.Build.VERSION.RELEASE;
			// Keeps the manufacturer from appearing twice: a model "Acme X1" from manufacturer
			// "Acme" stays "Acme X1", while model "X1" becomes "Acme X1".
			if (android.os.Build.MODEL.startsWith(android.os.Build.MANUFACTURER) || android.os.Build.MANUFACTURER.equalsIgnoreCase("unknown")) {
				_benchmark._model = android.os.Build.MODEL;
			} else {
				_benchmark._model = android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
			}

			// Build string for UI
			_benchmark._model_desc = "" + android.os.Build.DEVICE + " / "; // DEVICE_NAME

			// SUPPORTED_ABIS exists only from Lollipop; older systems report a single CPU_ABI
			// string. Either way only the first, preferred ABI is added.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				if( Build.SUPPORTED_ABIS.length > 0)
				{
					_benchmark._model_desc += Build.SUPPORTED_ABIS[0] + " / ";					
				}
			}
			else
			{
				if( android.os.Build.CPU_ABI.length() > 0)
				{
					_benchmark._model_desc += android.os.Build.CPU_ABI + " / ";
				}
			}

			_benchmark._model_desc += android.os.Build.DISPLAY; // Version number (or) Build ID/name
			// Applies to everything built so far, so underscores in the device name, ABI and build
			// id all become spaces.
			_benchmark._model_desc = _benchmark._model_desc.replace("_", " ");

			// When extract() fails, the text gets " ? " instead of CPU details and the multithread
			// checkbox is not enabled here.
			if( cpuinfo.extract() ) {
				_benchmark._model_desc += " / ";
				_benchmark._model_desc += cpuinfo._processor;
				// With 4 CPUs at 1800 MHz this appends " 4x1800 MHz"; with 4 CPUs and no speed, "
				// x4"; with a single CPU, just the speed if known.
				if( cpuinfo._num_cpu>1 && cpuinfo._cpu_mhz>0)
					_benchmark._model_desc += " " + cpuinfo._num_cpu+"x"+cpuinfo._cpu_mhz + " MHz";
				else if( cpuinfo._num_cpu>1)
					_benchmark._model_desc += " x" + cpuinfo._num_cpu;
				else if( cpuinfo._cpu_mhz>0)
					_benchmark._model_desc += " " + cpuinfo._cpu_mhz + " MHz";
				_benchmark._model_desc += ", ram " + Long.toString(cpuinfo._total_memory_mb) + "mb";

				if( cpuinfo._num_cpu>1)
					checkBoxMT.setEnabled(true);
			}
			else {
				_benchmark._model_desc +=" ? ";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView textDevice = (TextView) findViewById(R.id.textDevice);
		textDevice.setText(_benchmark._model);
	}

	public void onResume() {
		super.onResume();
		// SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the activity is in front,
		// including during long renders.
		if (wl == null) {
			final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "RayTracer Rendering");
		}
		if (wl != null) {
			wl.acquire();
		}
	}

	public void onPause() {
		super.onPause();
		if (wl != null) {
			wl.release();
		}
	}

	/**
	 * Builds the default scene: black background and a camera at z=20 aimed at the scene centre.
	 * Red, green and blue reflective spheres sit around a small white specular sphere, above a
	 * strongly reflective plane, lit by one light. Objects and lights are appended to the
	 * renderer's lists, not replacing them.
	 */
	private void loadScene_Basic() {
		_benchmark._scene = "Basic";
		
		viewRayTracer.getBackcolor().set(0f, 0f, 0f);
		viewRayTracer.getCamera().setLookAt(new RayTracer_Vec3( 0f, 0.625f, 20f), new RayTracer_Vec3( 0f, 0.625f, 0f), 0f);

		RayTracer_ObjectSphere s;

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(1.25f, 0f, 0f), 1.0f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(0f, 0f, 1f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(0, 2f, 0), 1.f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(0f, 1f, 0f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(-1.25f, 0f, 0), 1.f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(1f, 0f, 0f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(0, 0.625f, 0), 0.5f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(1f, 1f, 1f));
		s.getMaterial().setSpecular(45f, new RayTracer_Color(1f, 1f, 1f));
		viewRayTracer.getRenderer().getObjectsList().add(s);

		RayTracer_ObjectPlane p = new RayTracer_ObjectPlane(new RayTracer_Vec3(0, 1, 0), 1);
		p.getMaterial().setDiffuse(0.1f, new RayTracer_Color(1f, 1f, 1f));
		p.getMaterial().setReflectivity(0.95f);
		viewRayTracer.getRenderer().getObjectsList().add(p);

		RayTracer_Light l = new RayTracer_Light(true);
		l.setPosition(new RayTracer_Vec3(0, 3, 5));
		l.setDiffuse(new RayTracer_Color(1f, 1f, 1f), 15f);
		viewRayTracer.getRenderer().getLightsList().add(l);
	}

	/**
	 * Variant of the basic scene with a slightly shifted camera, fog toward the background colour,
	 * and a transparent, refractive centre sphere.
	 */
	private void loadScene_Basic050() {
		_benchmark._scene = "Basic_050";
		
		viewRayTracer.getBackcolor().set(0f, 0f, 0f);
		viewRayTracer.getCamera().setLookAt(new RayTracer_Vec3( 0.2f, 0.8f, 20f), new RayTracer_Vec3( 0f, 0.625f, 0f), 0f);
		// The background colour is passed as the fog colour, so distant geometry fades into the
		// background.
		viewRayTracer.getRenderer().setFog(30f, 50f, viewRayTracer.getBackcolor());

		RayTracer_ObjectSphere s;

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(1.25f, 0f, 0f), 1.0f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(0f, 0f, 1f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(0, 2f, 0), 1.f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(0f, 1f, 0f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(-1.25f, 0f, 0), 1.f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(1f, 0f, 0f));
		s.getMaterial().setReflectivity(0.21f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		s = new RayTracer_ObjectSphere(new RayTracer_Vec3(0, 0.625f, 0), 0.5f);
		s.getMaterial().setDiffuse(1.0f, new RayTracer_Color(1f, 1f, 1f));
		s.getMaterial().setSpecular(45f, new RayTracer_Color(1f, 1f, 1f));
		s.getMaterial().setTransparency(0.75f);
		s.getMaterial().setRefractivity(0.75f, 1.133f);
		viewRayTracer.getRenderer().getObjectsList().add(s);

		RayTracer_ObjectPlane p = new RayTracer_ObjectPlane(new RayTracer_Vec3(0, 1, 0), 1);
		p.getMaterial().setDiffuse(0.1f, new RayTracer_Color(1f, 1f, 1f));
		p.getMaterial().setReflectivity(0.95f);
		viewRayTracer.getRenderer().getObjectsList().add(p);

		RayTracer_Light l = new RayTracer_Light(true);
		l.setPosition(new RayTracer_Vec3(0, 3, 5));
		l.setDiffuse(new RayTracer_Color(1f, 1f, 1f), 15f);
		viewRayTracer.getRenderer().getLightsList().add(l);
	}
	
	/**
	 * Sets every result field back to the placeholder text and clears both result records. The
	 * view is then redrawn.
	 */
	private void resetResult() {
		TextView textRenderTime = (TextView) findViewById(R.id.textRenderTime);
		textRenderTime.setText(getString(R.string.text_rendertime_desc));

		TextView textLaunchedRays = (TextView) findViewById(R.id.textLaunchedRays);
		textLaunchedRays.setText(getString(R.string.text_rendertime_desc));

		TextView textPerformance = (TextView) findViewById(R.id.textPerformance);
		textPerformance.setText(getString(R.string.text_rendertime_desc));

		TextView textAveragePerformance = (TextView) findViewById(R.id.textAveragePerformance);
		textAveragePerformance.setText(getString(R.string.text_rendertime_desc));

		_benchmark.reset();
		_benchmarkAverage.reset();
		
		viewRayTracer.invalidate();
	}
	
	/**
	 * Created in onClick before the render thread starts; mHandler dereferences it, so both
	 * message types must only be sent after that.
	 */
	protected ProgressDialog m_mRenderingProgressDialog = null;

	@SuppressLint("HandlerLeak")
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_IND:
				if (m_mRenderingProgressDialog.isShowing()) {
					m_mRenderingProgressDialog.setMessage((String) msg.obj);
				}
				break;

			case MSG_FINISH:
				if (m_mRenderingProgressDialog.isShowing()) {
					m_mRenderingProgressDialog.dismiss();
				}

				viewRayTracer.invalidate();
				viewRayTracer.forceLayout();
				
				TextView textRenderTime = (TextView) findViewById(R.id.textRenderTime);
				// _time is in milliseconds: 2345 ms is shown as "2.3s".
				textRenderTime.setText("" + m_dfSecond.format(_benchmark._time / 1000f) + "s");

				TextView textLaunchedRays = (TextView) findViewById(R.id.textLaunchedRays);
				textLaunchedRays.setText("" + m_dfCount.format(_benchmark._rays) + " rays");

				TextView textPerformance = (TextView) findViewById(R.id.textPerformance);
				textPerformance.setText("" + m_dfPerformance.format(_benchmark.getRaysPerSecond()) + " rays/s");

				TextView textAveragePerformance = (TextView) findViewById(R.id.textAveragePerformance);
				textAveragePerformance.setText("" + m_dfPerformance.format(_benchmarkAverage.getRaysPerSecond()) + " rays/s");
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.buttonRenderIt) {
			// Shown before the thread starts so the first MSG_IND finds a dialog to update; the
			// indeterminate flag gives a spinner with no bar.
			m_mRenderingProgressDialog = ProgressDialog.show(this, getString(R.string.text_rendering), getString(R.string.text_wait), true);

			TextView textRenderTime = (TextView) findViewById(R.id.textRenderTime);
			textRenderTime.setText("...");

			TextView textLaunchedRays = (TextView) findViewById(R.id.textLaunchedRays);
			textLaunchedRays.setText("...");

			TextView textPerformance = (TextView) findViewById(R.id.textPerformance);
			textPerformance.setText("...");

			TextView textAveragePerformance = (TextView) findViewById(R.id.textAveragePerformance);
			textAveragePerformance.setText("...");

			Thread thread_render = new Thread() {
				public void run() {
					long tBegin, tEnd;
					
					cpuinfo.setAllCPUOnline();
					this.setPriority(MAX_PRIORITY);

					// Initial progress "0/N" before the first render.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_IND, getString(R.string.text_wait) + "\n" + 0 + "/" + _iMaxRunTime));

					Vector<BenchmarkResult> _all_results = new Vector<BenchmarkResult>();
					
					for( int i=0 ; i<_iMaxRunTime ; i++ ) {
						BenchmarkResult bm = new BenchmarkResult();

						// Wall-clock time around render() only; the progress message is sent after
						// tEnd is taken, so it is not counted.
						tBegin = System.currentTimeMillis();

						// render() runs on this thread and returns the number of rays cast for the
						// frame.
						bm._rays = viewRayTracer.render();
						
						tEnd = System.currentTimeMillis();
						bm._time = tEnd - tBegin;
						
						mHandler.sendMessage(mHandler.obtainMessage(MSG_IND, getString(R.string.text_wait) + "\n" + (i+1) + "/" + _iMaxRunTime));
						
						// Collects each run's result; only this thread uses the list.
						_all_results.add(bm);
					}

					// Both records are cleared only after all runs, so the results shown before
					// stay in the records during rendering.
					_benchmark.reset();
					_benchmarkAverage.reset();
					
					_benchmark._threads = viewRayTracer.getRenderThread();
					// Sentinel larger than any real run time, so the first run always replaces it.
					_benchmark._time = 99999999999999L;
					
					// Keep the fastest run as result, and sum all runs for the average
					for(BenchmarkResult br : _all_results) {
						_benchmarkAverage._time += br._time;
						_benchmarkAverage._rays += br._rays;
						
						// Strict comparison keeps the earlier run on ties. For times 1200, 1100
						// and 1150 ms the result is 1100 ms with that run's rays, and the average
						// time is 3450/3 = 1150 ms.
						if( _benchmark._time > br._time ) {
							_benchmark._time = br._time;
							_benchmark._rays = br._rays;
						}
					}
					
					// Integer division of the summed times and rays by the run count.
					_benchmarkAverage._time = _benchmarkAverage._time / _iMaxRunTime;
					_benchmarkAverage._rays = _benchmarkAverage._rays / _iMaxRunTime;
					
					// Tells the UI thread to close the dialog and show the new numbers.
					mHandler.sendMessage(mHandler.obtainMessage(MSG_FINISH, null));
				}
			};
			thread_render.start();
		} else if (v.getId() == R.id.buttonCompareIt) {
			Bundle bundle = new Bundle();
			// Sends the fastest-run record as XML under the key "xml".
			bundle.putString("xml", _benchmark.toXMLString());

			Intent intent = new Intent(getApplicationContext(), Compare_Activity.class);
			intent.putExtras(bundle);

			startActivity(intent);
		} else if (v.getId() == R.id.layoutResult) {

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True for the two menu items handled here; any other item goes to the superclass.
		boolean b = true;

		if (item.getItemId() == R.id.itemHistoric) {
			displayAppHistory(true);
		} else if (item.getItemId() == R.id.itemAbout) {
			displayAbout();
		} else {
			b = super.onOptionsItemSelected(item);
		}

		return b;
	}

	/**
	 * Shows the "what's new" text when the installed version differs from the saved one, or always
	 * when bFullHistory is set. A full request also appends the complete history. The saved
	 * version changes only when the user presses OK.
	 */
	private void displayAppHistory(boolean bFullHistory) {
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			// The "0.0" default means a first launch always shows the dialog, unless the installed
			// version name is itself "0.0".
			String versionNameSaved = getSharedPreferences(PREFS_NAME, MODE_PRIVATE).getString(PREFS_LASTVERSIONHISTORIC, "0.0");

			if (!versionName.equalsIgnoreCase(versionNameSaved) || bFullHistory) {
				// Load asset content
				String sHistory = "";

				// Read From asset
				String assetHistoryFile = "whatsnew_en.txt";
				Locale locale = Locale.getDefault();
				// French locales read the French asset; any other language reads the English one.
				if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
					assetHistoryFile = "whatsnew_fr.txt";
				}
				InputStream fis = getAssets().open(assetHistoryFile);

				// Prepare the file for reading:
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader reader = new BufferedReader(isr, 1024);

				// Read line by line
				String sLine;
				while (true) {
					sLine = reader.readLine();
					if (sLine != null) {

						// Empty lines are dropped. Lines starting with "-" are wrapped in <small>,
						// and each kept line ends with <br/> because Html.fromHtml ignores
						// newlines: "- Faster" becomes "<small>- Faster</small> <br/>".
						if (sLine.length() > 0) {
							if (!sLine.startsWith("-")) {
								sHistory += sLine;
							} else {
								sHistory += "<small>" + sLine + "</small>";
							}
							sHistory += " <br/>";
						}
					} else {
						break;
					}
				}
				fis.close();

				// The full history is appended after the "what's new" text, with the same line
				// formatting.
				if (bFullHistory) {
					// Read From asset
					assetHistoryFile = "history_en.txt";
					if (locale.getLanguage().equals(Locale.FRENCH.getLanguage())) {
						assetHistoryFile = "history_fr.txt";
					}
					fis = getAssets().open(assetHistoryFile);

					// Prepare the file for reading:
					InputStreamReader isr1 = new InputStreamReader(fis);
					BufferedReader reader1 = new BufferedReader(isr1, 1024);

					// Read line by line
					while (true) {
						sLine = reader1.readLine();
						if (sLine != null) {

							if (sLine.length() > 0) {
								if (!sLine.startsWith("-")) {
									sHistory += sLine;
								} else {
									sHistory += "<small>" + sLine + "</small>";
								}
								sHistory += " <br/>";
							}
						} else {
							break;
						}
					}

					fis.close();
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dlg_showhistory));
				builder.setMessage(Html.fromHtml(sHistory));
				// Not cancelable, so OK is the only way out, and it records the version.
				builder.setCancelable(false);
				builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Saved preferences
						SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();

						try {
							// Saves the current version so the dialog is not shown again until the
							// version changes.
							editor.putString(PREFS_LASTVERSIONHISTORIC, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);

							// Commit the edits!
							editor.commit();
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Shows a non-cancelable About dialog whose HTML title holds the app name, version name and
	 * version code.
	 */
	private void displayAbout() {
		try {
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;

			String sAboutTitle = this.getString(R.string.dlg_showabout) + " " + "<b>" + this.getString(R.string.app_name) + "</b><br/>version" + " " + "<i>" + versionName + "</i>" + " " + "build" + " " + Integer.toString(versionCode);
			String sAbout = this.getString(R.string.dlg_about_part1_html) + "<br/><br/>" + this.getString(R.string.dlg_about_part2_html);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(Html.fromHtml(sAboutTitle));
			builder.setMessage(Html.fromHtml(sAbout));
			builder.setCancelable(false);
			builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
