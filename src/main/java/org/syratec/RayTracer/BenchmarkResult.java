/*
 * Holds one benchmark run's settings, device details and measured time and ray count, converts it
 * to and from an XML result element, and loads, saves, ranks and filters lists of such records.
 * Saving wraps each record's toXMLString output in a result_list element. Loading pull-parses a
 * file, asset or string: every result start tag is handed to _loadXMLResult, which fills a fresh
 * record until the matching end tag, and list loaders stamp each record with the caller's type.
 * Rays per second, derived from _rays and _time, drive both sortByRPSDesc and getBestResult.
 */
package org.syratec.RayTracer;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BenchmarkResult {
	/**
	 * Defaults leave _time and _rays at zero, so haveResult() stays false until both measured
	 * values are set.
	 */
	public BenchmarkResult() {
		_type= "";
		_date = null;
		_benchmark_version = "";
		_android_version = "";
		_scene = "";
		_width = 0;
		_height = 0;
		_threads = 0;
		_model = "";
		_model_desc = "";
		_time = 0;
		_rays = 0;
	}
	
	/**
	 * Divides rays by the time converted from milliseconds to seconds: 500000 rays in 2000 ms
	 * gives 500000 / 2.0 = 250000. The haveResult() guard returns 0 instead of dividing by a zero
	 * time.
	 */
	float getRaysPerSecond() {
		if( haveResult() )
			return _rays/ (_time/1000.0f);
		return 0.0f;				
	}
	/**
	 * Clears only the measured values; the run's settings and device fields are kept.
	 */
	public void reset() {
		_time = 0;
		_rays = 0;		
	}
	public boolean haveResult() {
		return _time!=0 && _rays!=0;
	}
	
	/**
	 * Tag names here must match the names _loadXMLResult checks, or the value is skipped when the
	 * record is read back.
	 */
	public String toXMLString() {
		String s = "";
	
		s+= "<result>";
		s+= "<date>" +m_sdfResult.format(_date) +"</date>";
		s+= "<version>" +_benchmark_version +"</version>";
		s+= "<android>" +_android_version +"</android>";
		s+= "<scene>" +_scene +"</scene>";
		s+= "<width>" +Integer.toString(_width) +"</width>";
		s+= "<height>" +Integer.toString(_height) +"</height>";
		s+= "<thread>" +Integer.toString(_threads) +"</thread>";
		s+= "<time>" +Long.toString(_time) +"</time>";
		s+= "<ray>" +Long.toString(_rays) +"</ray>";
		s+= "<model>" +_model +"</model>";
		s+= "<model_desc>" +_model_desc +"</model_desc>";		
		s+= "</result>";
		return s;
	}
	
	/**
	 * Returns null for null or empty input, and when a checked parser exception occurs. If the
	 * string holds several result elements, each one overwrites the previous, so the last one is
	 * returned.
	 */
	public static BenchmarkResult fromXMLString(String sXml) {
		if( sXml==null || sXml.length()==0 )
			return null;
		
		try {	
		    XmlPullParserFactory factory = 
		    		XmlPullParserFactory.newInstance();
		    
		    XmlPullParser xpp = factory.newPullParser();
	
		    xpp.setInput(new StringReader(sXml) );
		    int eventType = xpp.getEventType();
		    BenchmarkResult result = null;
		    while( eventType != XmlPullParser.END_DOCUMENT) {
		        switch(eventType) {
			        case XmlPullParser.START_TAG:
			            if( xpp.getName().equalsIgnoreCase("result") )
			            {
			             	result = _loadXMLResult(xpp);  
			            	// _loadXMLResult leaves the parser on the closing result tag. The
			            	// current event is re-read instead of calling next(), and the default
			            	// branch then steps past that tag.
			            	eventType = xpp.getEventType();
			            }
			            else
			            	eventType = xpp.next();
			            break;		            	
		            default:
		            	eventType = xpp.next();		
		            	break;
		        }
		    }		     
		    return result;
		}
		catch(XmlPullParserException e ) {
			e.printStackTrace();
		}
		catch( IOException e ) {
			e.printStackTrace();
		}
		catch(ParseException e ) {
			e.printStackTrace();
		}
		return null;
	}	
	/**
	 * Works as a small state machine. A start tag sets tag_type, a text event stores its text in
	 * the field for that tag, and an end tag resets tag_type to 0 so whitespace between elements
	 * is ignored. For example, <width>640</width> sets 5, stores 640 in _width, then resets. The
	 * opening result tag and unknown tags set 0. Returns on the result end tag; if the document
	 * ends first, it returns the partly filled record.
	 */
	private static BenchmarkResult _loadXMLResult(XmlPullParser xpp) throws XmlPullParserException, IOException,ParseException 
	{
		BenchmarkResult result = new BenchmarkResult();
        int eventType = xpp.getEventType();
        // Codes 1 to 11 follow the order of the name checks below; 0 means text is ignored.
        int tag_type = 0;		// 1:date
        while( eventType != XmlPullParser.END_DOCUMENT) 
        {
        	if( eventType == XmlPullParser.START_TAG ) 
        	{
        		if( xpp.getName().equalsIgnoreCase("date") )
                    tag_type = 1;
        		else if( xpp.getName().equalsIgnoreCase("version") )
        			tag_type = 2;
        		else if( xpp.getName().equalsIgnoreCase("android") )
        			tag_type = 3;        		
        		else if( xpp.getName().equalsIgnoreCase("scene") )
        			tag_type = 4;
        		else if( xpp.getName().equalsIgnoreCase("width") )
                    tag_type = 5;
        		else if( xpp.getName().equalsIgnoreCase("height") )
        			tag_type = 6;
        		else if( xpp.getName().equalsIgnoreCase("thread") )
        			tag_type = 7;        		
        		else if( xpp.getName().equalsIgnoreCase("time") )
        			tag_type = 8;        		
        		else if( xpp.getName().equalsIgnoreCase("ray") )
        			tag_type = 9;
        		else if( xpp.getName().equalsIgnoreCase("model") )
        			tag_type = 10;
        		else if( xpp.getName().equalsIgnoreCase("model_desc") )
        			tag_type = 11;				
        		else
        			tag_type = 0;				
            }
        	else if( eventType == XmlPullParser.END_TAG ) 
            {
            	// Returning here without next() leaves the parser on this end tag, and callers
            	// resume from getEventType().
            	if( xpp.getName().equalsIgnoreCase("result") )
            	{
            		return result;
            	}
            	tag_type = 0;
            } 
        	else if( eventType == XmlPullParser.TEXT ) 
            {
            	String sText = xpp.getText();           
            	if( tag_type == 1 )
            		result._date = m_sdfResult.parse( sText );
            	else if( tag_type == 2 ) 
            		result._benchmark_version = sText;
            	else if( tag_type == 3 ) 
            		result._android_version = sText;
            	else if( tag_type == 4 ) 
            		result._scene = sText;
            	else if( tag_type == 5 ) 
        			result._width = Integer.parseInt(sText);
        		else if( tag_type == 6 ) 
        			result._height = Integer.parseInt(sText);
        		else if( tag_type == 7 ) 
        			result._threads = Integer.parseInt(sText);
        		else if( tag_type == 8 ) 
        			result._time = Long.parseLong(sText);
        		else if( tag_type == 9 ) 
        			result._rays = Long.parseLong(sText);
        		else if( tag_type == 10 ) 
        			result._model = sText;
        		else if( tag_type == 11 ) 
        			result._model_desc = sText;        		
            }
        	eventType = xpp.next();
        }       
        return result;
	}
	/**
	 * Finds result start tags at any depth, so a wrapping result_list element is optional. Each
	 * parsed record gets the caller's type, because _type is not stored in the XML.
	 */
	private static void _loadXMLResultsList( XmlPullParser xpp, Vector<BenchmarkResult> results, String type ) throws XmlPullParserException, IOException,ParseException 
	{
        int eventType = xpp.getEventType();
        while( eventType != XmlPullParser.END_DOCUMENT ) 
        {
        	if( eventType == XmlPullParser.START_TAG ) 
        	{
        		if( xpp.getName().equalsIgnoreCase("result") )
                {
                	BenchmarkResult result_tmp = _loadXMLResult( xpp );
                	if( result_tmp != null )
                	{
                		result_tmp._type = type;
                		results.add( result_tmp );
                	}
                	eventType = xpp.getEventType();
                	// Skips next() because _loadXMLResult already advanced to the end tag; the
                	// next pass sees that END_TAG and moves on from it.
                	continue;
                }
            }
        	eventType = xpp.next();
        }       
	}
	/**
	 * Returns an empty vector when the asset has no result elements, and null on a checked parser
	 * or I/O exception. A null encoding lets the parser detect it from the stream.
	 */
	public static Vector<BenchmarkResult> loadAssetFile(AssetManager assets, String sFilename, String type )
	{ 
		Vector<BenchmarkResult> results = new Vector<BenchmarkResult>();		
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    XmlPullParser xpp = factory.newPullParser();
			InputStream is = assets.open(sFilename);		    
		    xpp.setInput(is, null);                 
		    
		    _loadXMLResultsList(xpp,results,type);
		    is.close();
		}
		catch(XmlPullParserException e ) {
			e.printStackTrace();
			results = null;
		}
		catch( IOException e ) {
			e.printStackTrace();
			results = null;
		}
		catch( ParseException e ) {
			e.printStackTrace();
			results = null;
		}		
		return results;
	}
	/**
	 * Returns null both when the file does not exist and on a checked exception, and an empty
	 * vector when the file has no result elements.
	 */
	public static Vector<BenchmarkResult> loadFile(String sFilename, String type ) {
		Vector<BenchmarkResult> results = new Vector<BenchmarkResult>();
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    XmlPullParser xpp = factory.newPullParser();

		    File file = new File( sFilename );
		    if( !file.exists() )
		    	return null;
		    
		    FileReader fr = new FileReader(file);
		    xpp.setInput(fr);		    
		    
		    _loadXMLResultsList(xpp,results,type);
		    fr.close();
		}
		catch(XmlPullParserException e ) {
			e.printStackTrace();
			results = null;
		}
		catch( IOException e ) {
			e.printStackTrace();
			results = null;
		}
		catch(ParseException e ) {
			e.printStackTrace();
			results = null;
		}		
		return results;
	}
	
	/**
	 * An empty list returns true without touching the file, so an existing file keeps its
	 * contents. Otherwise FileOutputStream truncates the file, and each record is written on its
	 * own line inside result_list. Returns false only on an IOException.
	 */
	public static boolean saveInFile(Vector<BenchmarkResult> results, String sFilename) {
		if( results.isEmpty() )
			return true;
		
		try {
			File file = new File( sFilename );
			if( !file.exists() )
				file.createNewFile();
			
		 	FileOutputStream fos = new FileOutputStream(file);
		 	OutputStreamWriter osw = new OutputStreamWriter(fos);
		 	
		 	String sTemp;

		 	sTemp = "<result_list>\n";
		 	osw.write(sTemp,0,sTemp.length());
		 	
			for( BenchmarkResult r : results ) {
				String sTemp1 = r.toXMLString();
				sTemp1 += "\n";
				osw.write(sTemp1,0,sTemp1.length());
			}
			sTemp = "</result_list>";
			osw.write(sTemp,0,sTemp.length());
			osw.flush();
		 	fos.close();				
		}
		catch (IOException e) {
			e.printStackTrace();
			return false;
		}	    
		return true;
	}
	
	/**
	 * Builds a new vector by insertion, so the input is left unchanged. Each record goes before
	 * the first entry with a strictly lower rate, which keeps equal rates in input order: rates 5,
	 * 9, 5 give [5], then [9, 5], then [9, 5, 5]. Records without a result rate 0 and end up last.
	 */
	public static Vector<BenchmarkResult> sortByRPSDesc(Vector<BenchmarkResult> results) {
		if( results==null )
			return null;
		Vector<BenchmarkResult> sorted = new Vector<BenchmarkResult>();
		for( BenchmarkResult r : results) {
			float rps = r.getRaysPerSecond();
			int sorted_size = sorted.size();
			boolean unsorted = true;
			for( int is=0; is<sorted_size; is++ ) {
				BenchmarkResult s = sorted.get(is);
				float rps_s = s.getRaysPerSecond(); 
				
				if( rps>rps_s ) {
					sorted.add(is,r);
					unsorted = false;
					break;
				}				
			}
			if( unsorted ) {
				sorted.add(r);
			}
		}
		return sorted;
	}
	/**
	 * An empty type or scene, or a width or height of 0 or less, turns that filter off; type and
	 * scene must not be null. Because best_rps starts at 0, only records with a positive rate can
	 * win, and null is returned when none match. On a tie, the first record is kept.
	 */
	public static BenchmarkResult getBestResult( Vector<BenchmarkResult> results, String type, String scene, int width, int height ) {
		if( results==null )
			return null;
		BenchmarkResult best_result = null;
		float best_rps = 0.0f;
		for( BenchmarkResult r : results ) {
			if( (type.length()>0 && !r._type.equalsIgnoreCase(type)) 
					|| (scene.length()>0 && !r._scene.equalsIgnoreCase(scene)) 
					|| (width>0 && r._width!=width) 
					|| (height>0 && r._height!=height) )
				continue;
			float r_rps = r.getRaysPerSecond();
			
			if( best_rps < r_rps ) {
				best_rps = r_rps;
				best_result = r;
			}
		}		
		return best_result;
	}	
	
	/**
	 * Set only by the list loaders from their type argument and used by getBestResult; it is not
	 * written to XML.
	 */
	String _type;
	Date _date;
	String _benchmark_version;
	String _android_version;
	String _scene;
    int _width;
    int _height;
    int _threads;	
    String _model;
    String _model_desc;	
    /**
     * Milliseconds, as getRaysPerSecond divides it by 1000 to get seconds.
     */
    long _time;
    long _rays;
    /**
     * One static formatter shared by toXMLString and _loadXMLResult, so stored dates keep only
     * year, month and day.
     */
    static SimpleDateFormat m_sdfResult = new SimpleDateFormat("yyyyMMdd",Locale.US);
}
