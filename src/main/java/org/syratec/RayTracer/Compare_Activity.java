/*
 * Shows a list of ray-tracing benchmark results that compares the run passed in through the Intent
 * with official results and with results the user has saved. In onCreate the run arrives as XML
 * and is tagged "your". Official results are read from an asset file, and saved results from an
 * internal file. loadLists merges all three into _all_results, sorts them by rays per second and
 * gives them to ResultAdapter. Saving, deleting, importing and exporting all change
 * _saved_results, persist it, and then rebuild the list on the UI thread through showResultatList.
 */
package org.syratec.RayTracer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Vector;

public class Compare_Activity extends Activity implements View.OnClickListener
{
	/**
	 * These type tags mark where each result came from. The click handler and the adapter compare
	 * them case-insensitively to pick the action dialog, the icon and the text colours.
	 */
	private static final String _MARK_TYPE_YOUR_RESULT = "your";
	private static final String _MARK_TYPE_SAVED_RESULT = "saved";
	private static final String _MARK_TYPE_OFFICIAL_RESULT = "official";

	/**
	 * The formatters are shared statically. In an English locale, 12345.6 formats as "12,345.6"
	 * here, "12,345.60" with m_dfPerformance and "12,346" with m_dfPerformance2 or m_dfCount.
	 */
	static DecimalFormat m_dfSecond = new DecimalFormat("#,##0.0");
	static DecimalFormat m_dfPerformance = new DecimalFormat("#,##0.00");
	static DecimalFormat m_dfPerformance2 = new DecimalFormat("#,##0");
	static DecimalFormat m_dfCount = new DecimalFormat("#,##0");

	/**
	 * When true and a current benchmark exists, only results with the same scene (ignoring case)
	 * and the exact same width and height are listed. The filter menu item toggles it.
	 */
	boolean _filter = true;

	// Current benchmark result
	BenchmarkResult _benchmark = null;
	// Official benchmark results
	Vector<BenchmarkResult> _official_results = new Vector<BenchmarkResult>();
	// Saved results
	Vector<BenchmarkResult> _saved_results = new Vector<BenchmarkResult>();

	// All result
	Vector<BenchmarkResult> _all_results = new Vector<BenchmarkResult>();

	/**
	 * onCreate sets this path, and every later load and save of the user's saved results uses it.
	 */
	String _mysaved_result_file = "";
	/**
	 * Holds the index of the current result in the sorted _all_results, or -1 when it is not
	 * listed.
	 */
	int _mycurrent_result_position = -1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compare);

		// This has to be set before the saved results are loaded below, since that load reads this
		// path.
		_mysaved_result_file = getFilesDir() + "/myresults.xml";

		Button buttonSaveResult = (Button) findViewById(R.id.buttonSaveResult);
		buttonSaveResult.setOnClickListener(this);

		// Benchmark result retrieve from intent parameter
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null)
		{
			String xmlResult = bundle.getString("xml");
			// fromXMLString may return null. That case falls through to the "_benchmark == null"
			// branch further down.
			_benchmark = BenchmarkResult.fromXMLString(xmlResult);

			// Tagging the run as "your" is what makes the list highlight it and open the add
			// dialog when it is tapped.
			if (_benchmark != null && _benchmark.haveResult())
			{
				// Set result type to "your"
				_benchmark._type = _MARK_TYPE_YOUR_RESULT;

				// Show current result on top
				TextView textResult = (TextView) findViewById(R.id.textResult);
				textResult.setText(this.getString(R.string.your_result_is));
				TextView textRPS = (TextView) findViewById(R.id.textRPS);
				textRPS.setText(m_dfPerformance2.format(_benchmark.getRaysPerSecond()));
			}
		}

		// Both lists are sorted here, and loadLists sorts the merged list again, so the display
		// order does not depend on this sort.
		_official_results = BenchmarkResult.sortByRPSDesc(BenchmarkResult.loadAssetFile(getAssets(), "official_results.xml", _MARK_TYPE_OFFICIAL_RESULT));
		_saved_results = BenchmarkResult.sortByRPSDesc(BenchmarkResult.loadFile(_mysaved_result_file, _MARK_TYPE_SAVED_RESULT));

		// A result was parsed but has no data. The top line then falls back to the best saved
		// result for the same scene and size, found by getBestResult.
		if (_benchmark != null && _benchmark.haveResult() == false)
		{
			// No result retrieved to show, bad Intent argument ?
			BenchmarkResult best_saved = BenchmarkResult.getBestResult(_saved_results, _MARK_TYPE_SAVED_RESULT, _benchmark._scene, _benchmark._width, _benchmark._height);
			if (best_saved != null)
			{
				// Get best saved result
				TextView textResult = (TextView) findViewById(R.id.textResult);
				textResult.setText(this.getString(R.string.your_best_result_is));
				TextView textRPS = (TextView) findViewById(R.id.textRPS);
				textRPS.setText(m_dfPerformance2.format(best_saved.getRaysPerSecond()));
			}
			else
			{
				// No saved result to get
				TextView textResult = (TextView) findViewById(R.id.textResult);
				textResult.setText(this.getString(R.string.no_result_run_benchmark));
				TextView textRPS = (TextView) findViewById(R.id.textRPS);
				textRPS.setText("");
			}
			// Hide the save button
			View v = findViewById(R.id.layoutButtonBar);
			// With no current result there is nothing to save, so the whole button bar is removed.
			v.setVisibility(View.GONE);
		}
		else if (_benchmark == null)
		{
			// No result retrieved to show, bad Intent argument ?
			TextView textResult = (TextView) findViewById(R.id.textResult);
			textResult.setText(this.getString(R.string.no_result_run_benchmark));
			TextView textRPS = (TextView) findViewById(R.id.textRPS);
			textRPS.setText("");

			// Hide the save button
			View v = findViewById(R.id.layoutButtonBar);
			v.setVisibility(View.GONE);
		}

		ListView listResults = (ListView) findViewById(R.id.listResults);
		// Selected one item
		listResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// position indexes _all_results, the same vector loadLists gives the adapter, so the
			// tapped row maps to its result. A type matching none of the three tags opens no
			// dialog.
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Create an action dialog depending on the result type
				BenchmarkResult r = _all_results.elementAt(position);
				if (r._type.equalsIgnoreCase(_MARK_TYPE_YOUR_RESULT))
					showCurrentResult_ActionDialog(r);
				else if (r._type.equalsIgnoreCase(_MARK_TYPE_SAVED_RESULT))
					showSavedResult_ActionDialog(r);
				else if (r._type.equalsIgnoreCase(_MARK_TYPE_OFFICIAL_RESULT))
					showOfficialResult_ActionDialog(r);
			}
		});

		// Fills the list for the first time, after the current, official and saved results are all
		// in place.
		showResultatList();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_compare, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handle item selection
		switch (item.getItemId())
		{
		case R.id.itemFilter:
			// Each toggle rebuilds the list. When _benchmark is null the flag has no effect,
			// because _addResults ignores it then.
			_filter = !_filter;
			showResultatList();
			return true;

		case R.id.itemImport: // Import XML file from SDcard
			importFromSD_XMLResult();
			return true;

		case R.id.itemExportSD:
			exportToSD_XMLResult();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Reads RayTracer_results.xml from the external storage root. It replaces the in-memory saved
	 * list with that file's contents instead of merging, then writes the list to the internal
	 * file. Any exception is only printed, and no dialog is shown.
	 */
	private void importFromSD_XMLResult()
	{
		try
		{
			File fileSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "RayTracer_results.xml");
			if (fileSD.exists() == false)
			{
				// Show file not found message
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dlg_import_title));
				builder.setMessage(getString(R.string.dlg_import_text_error) + "\n" + getString(R.string.dlg_import_text_error_filenotexist) + "\n" + fileSD.getAbsolutePath());
				builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else
			{
				// Import file into internal file list
				_saved_results = BenchmarkResult.loadFile(fileSD.getAbsolutePath(), _MARK_TYPE_SAVED_RESULT);
				// If loading yields null, no message appears and the list is not rebuilt.
				if (_saved_results != null)
				{
					boolean bOk = false;
					if (BenchmarkResult.saveInFile(_saved_results, _mysaved_result_file))
						bOk = true;

					// Show a comfirmation message
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setTitle(getString(R.string.dlg_import_title));
					if (bOk)
						builder.setMessage(Html.fromHtml(getString(R.string.dlg_import_text_html) + "<br>" + fileSD.getAbsolutePath()));
					else
						builder.setMessage(getString(R.string.dlg_import_text_error));
					builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.cancel();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();

					showResultatList();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Writes the saved results, never the unsaved current run, to the same external file that
	 * import reads. An empty or null saved list only shows a toast.
	 */
	private void exportToSD_XMLResult()
	{
		if (_saved_results != null && _saved_results.isEmpty() == false)
		{
			try
			{
				File fileSD = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "RayTracer_results.xml");
				// A missing file is created empty first, and saveInFile then writes into it.
				if (fileSD.exists() == false)
					fileSD.createNewFile();

				boolean bOk = false;
				if (BenchmarkResult.saveInFile(_saved_results, fileSD.getAbsolutePath()))
					bOk = true;

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getString(R.string.dlg_export_title));
				if (bOk)
					builder.setMessage(Html.fromHtml(getString(R.string.dlg_export_text_html) + "<br>" + fileSD.getAbsolutePath()));
				else
					builder.setMessage(getString(R.string.dlg_export_text_error));
				builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();

				// The export does not change any list, so this rebuild shows the same results
				// again.
				showResultatList();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				showToast(getString(R.string.dlg_export_text_error));
			}
		}
		else
			showToast("There are no result to save !");
	}

	/**
	 * Builds the HTML shown in every result dialog. For example, _time 12345 is divided by 1000
	 * and shown as "12.3s", which treats _time as milliseconds. The threads line appears only when
	 * more than one thread was used.
	 */
	private String _buildDlgStringFromResult(BenchmarkResult r)
	{
		String out = "";
		out += "<i>RPS : </i><b>" + m_dfPerformance.format(r.getRaysPerSecond()) + "</b><br>";
		out += "<i>Time : </i>" + m_dfSecond.format(r._time / 1000.0f) + "s<br>";
		out += "<i>Rays : </i>" + m_dfCount.format(r._rays) + "<br>";
		out += "<i>Size : </i>" + Integer.toString(r._width) + "x" + Integer.toString(r._height) + "<br>";
		if (r._threads > 1)
			out += "<i>Threads : </i>" + Integer.toString(r._threads) + "<br>";
		out += "<i>Model : </i><b>" + r._model + "</b><br>";
		out += "<i>Android : </i><b>" + r._android_version + "</b><br>";
		out += "<i>Description : </i>" + r._model_desc;
		return out;
	}

	/**
	 * Opens for the "your" row. Besides Close, it offers Add when the result has data.
	 */
	protected void showCurrentResult_ActionDialog(final BenchmarkResult r)
	{
		// Show a comfirmation message
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dlg_add_title));
		builder.setMessage(Html.fromHtml(getString(R.string.dlg_add_text_html) + "<br><br>" + _buildDlgStringFromResult(r)));
		builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		if (r.haveResult())
		{
			// Add calls the same save path as the button bar. Each press appends the current
			// result to the saved list again.
			builder.setNegativeButton(getString(R.string.dlg_button_add), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id)
				{
					// Save this current result
					saveResultFiles(true); // Save current result
					dialog.cancel();
				}
			});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}

	protected void showSavedResult_ActionDialog(final BenchmarkResult r)
	{
		// Show a comfirmation message
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dlg_saved_title));
		builder.setMessage(Html.fromHtml(_buildDlgStringFromResult(r)));
		builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		// remove(r) drops the first element equal to r. saveResultFiles(false) then writes,
		// reloads and refreshes the list without adding the current run.
		builder.setNegativeButton(getString(R.string.dlg_button_delete), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				// Delete this saved result
				_saved_results.remove(r);
				saveResultFiles(false); // Save without current result
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Official results are read-only, so only a Close button is offered.
	 */
	protected void showOfficialResult_ActionDialog(final BenchmarkResult r)
	{
		// Show the result details
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.dlg_official_title));
		builder.setMessage(Html.fromHtml(_buildDlgStringFromResult(r)));
		builder.setCancelable(true);
		builder.setPositiveButton(getString(R.string.dlg_button_close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id)
			{
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Rebuilds the list from scratch in a fixed order: the current result first, then official
	 * results, then saved ones, all sorted together by rays per second. It runs through
	 * showResultatList, on the UI thread.
	 */
	void loadLists()
	{
		ListView listResults = (ListView) findViewById(R.id.listResults);

		// Merge the result to the same vector
		_all_results.clear();

		// The current result bypasses the filter and is listed whenever it has data.
		if (_benchmark != null && _benchmark.haveResult())
		{
			// Current result only if exist
			_all_results.add(_benchmark);
		}

		if (_official_results != null)
			_addResults(_all_results, _official_results);

		if (_saved_results != null)
			_addResults(_all_results, _saved_results);

		// Sort by Rays Per Second in descending order
		_all_results = BenchmarkResult.sortByRPSDesc(_all_results);
		// Looked up after sorting, so the index matches the row the adapter shows. The value is -1
		// when the current result was not added.
		_mycurrent_result_position = _all_results.indexOf(_benchmark);

		ResultAdapter adapter = new ResultAdapter(this, _all_results);
		listResults.setAdapter(adapter);
		// Scrolls the list so that the current run's row is in view.
		if (_mycurrent_result_position > -1)
			listResults.setSelection(_mycurrent_result_position);
	}

	/**
	 * Appends each entry of results to all. When the filter is on and a current benchmark exists,
	 * only entries matching its scene, width and height are added. The current benchmark does not
	 * need result data for this match.
	 */
	private void _addResults(Vector<BenchmarkResult> all, Vector<BenchmarkResult> results)
	{
		int results_size = results.size();
		for (int i = 0; i < results_size; i++)
		{
			BenchmarkResult r = results.get(i);

			// Filter checked ?
			if (_filter && _benchmark != null)
			{
				if (_benchmark._scene.equalsIgnoreCase(r._scene) && _benchmark._width == r._width && _benchmark._height == r._height)
					all.add(r);
			}
			else
				all.add(r);
		}
	}

	/**
	 * With addCurrent, nothing is written unless a current benchmark with a result exists. Each
	 * call with addCurrent true appends _benchmark again, so saving twice stores it twice.
	 */
	private void saveResultFiles(boolean addCurrent)
	{
		// A call with addCurrent false always rewrites the existing saved list, for example after
		// a delete.
		if (!addCurrent || (_benchmark != null && _benchmark.haveResult()))
		{
			// Add result and sort by Rays Per Second in descending order
			if (addCurrent)
			{
				if (_saved_results == null)
				{
					_saved_results = new Vector<BenchmarkResult>();
					_saved_results.add(_benchmark);
				}
				else
					_saved_results.add(_benchmark);
			}

			if (_saved_results != null)
			{
				// The list is sorted before writing, so the file stays in descending order of rays
				// per second. Reloading gives every entry the saved tag, including the just-added
				// current result. The list view is refreshed only when the write succeeds.
				_saved_results = BenchmarkResult.sortByRPSDesc(_saved_results);
				if (BenchmarkResult.saveInFile(_saved_results, _mysaved_result_file))
				{
					// Reload result file
					_saved_results = BenchmarkResult.loadFile(_mysaved_result_file, _MARK_TYPE_SAVED_RESULT);

					// Update list view
					showResultatList();
				}
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		// The only view registered with this listener is the save button, set up in onCreate.
		if (v.getId() == R.id.buttonSaveResult)
		{
			// Save current result to file
			saveResultFiles(true); // Save with current result
		}
	}

	public void showToast(final String toast)
	{
		// runOnUiThread runs the toast at once on the UI thread, or posts it there from any other
		// thread.
		runOnUiThread(new Runnable() {
			public void run()
			{
				Toast.makeText(getApplicationContext(), toast, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void showResultatList()
	{
		runOnUiThread(new Runnable() {
			public void run()
			{
				loadLists();
			}
		});
	}

	/**
	 * A list adapter that draws one row per result. It shows each row's icon and colours by result
	 * type and by whether more than one thread was used.
	 */
	public class ResultAdapter extends ArrayAdapter<BenchmarkResult>
	{
		Context context;
		Vector<BenchmarkResult> data = null;
		int layoutResourceId = R.layout.listview_item_compareresult;

		public ResultAdapter(Context context, Vector<BenchmarkResult> data)
		{
			// The superclass gets no list of its own, so getCount and getView read from data
			// instead of the ArrayAdapter's internal list.
			super(context, R.layout.listview_item_compareresult);

			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount()
		{
			return data.size();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			ResultHolder holder;

			// The list passes back recycled rows as convertView. Only a new row is inflated and
			// has its child views looked up. A reused row gets them from its tag.
			if (row == null)
			{
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new ResultHolder();
				holder.imageType = (ImageView) row.findViewById(R.id.imageType);
				holder.textRPS = (TextView) row.findViewById(R.id.textRPS);
				holder.textModel = (TextView) row.findViewById(R.id.textModel);
				holder.textAndroid = (TextView) row.findViewById(R.id.textAndroid);
				holder.textModelDescription = (TextView) row.findViewById(R.id.textModelDescription);

				row.setTag(holder);
			}
			else
				holder = (ResultHolder) row.getTag();

			// Fill the value
			final BenchmarkResult r = data.get(position);

			// Set value
			holder.textRPS.setText(m_dfPerformance2.format(r.getRaysPerSecond()));
			holder.textModel.setText(r._model);
			holder.textAndroid.setText(r._android_version);
			holder.textModelDescription.setText(r._model_desc);

			// The current run gets its own icon and colours. Saved results get theirs, and any
			// other type, such as official results, falls to the last branch.
			if (r._type.equalsIgnoreCase(_MARK_TYPE_YOUR_RESULT))
			{
				// Set icon depending on result type
				if (r._threads > 1)
					holder.imageType.setImageResource(R.drawable.your_result_mt);
				else
					holder.imageType.setImageResource(R.drawable.your_result);
				holder.textRPS.setTextColor(0xFFFFFF7F);
				holder.textModel.setTextColor(0xFFFFFF7F);

				// Records which row holds the current result, as loadLists() already found it.
				_mycurrent_result_position = position;
			}
			else if (r._type.equalsIgnoreCase(_MARK_TYPE_SAVED_RESULT))
			{
				// Set icon depending on result type
				if (r._threads > 1)
					holder.imageType.setImageResource(R.drawable.saved_result_mt);
				else
					holder.imageType.setImageResource(R.drawable.saved_result);
				holder.textRPS.setTextColor(0xFF4F7FFF);
				holder.textModel.setTextColor(0xFF4F7FFF);
			}
			else
			{
				// Set icon depending on result type
				if (r._threads > 1)
					holder.imageType.setImageResource(R.drawable.result_mt);
				else
					holder.imageType.setImageResource(R.drawable.result);
				holder.textRPS.setTextColor(0xFFCFCFCF);
				holder.textModel.setTextColor(0xFFEFEFEF);
			}

			return row;
		}

		/**
		 * Caches a row's child views so that recycled rows skip findViewById.
		 */
		class ResultHolder
		{
			ImageView imageType;
			TextView textRPS;
			TextView textModel, textAndroid;
			TextView textModelDescription;
		}
	}
}
