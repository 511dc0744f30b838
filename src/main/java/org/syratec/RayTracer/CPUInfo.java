/*
 * Collects processor name, core count, clock speeds and total memory by running cat on /proc and
 * /sys files. The lines read become name/value pairs in _datas, and _analyse turns them into the
 * public fields. extract must run before the fields are meaningful, since the constructor sets
 * only placeholders. A failed read of any one source is ignored, so whatever was gathered is still
 * analysed. setAllCPUOnline uses _num_cpu, so it depends on an earlier extract.
 */
package org.syratec.RayTracer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

public class CPUInfo {
	public String _processor;
	public int _num_cpu;
	public float _cpu_mhz;	
	public float _cpu_max_mhz;
	public long _total_memory_mb;
	
	public CPUInfo() {
		_processor = "CPU";
		_num_cpu = 1;
		_cpu_mhz = 0.0f;	
		_cpu_max_mhz = 0.0f;
		_total_memory_mb = 0;
	}
	
	/**
	 * _datas is cleared so repeated calls do not accumulate entries. The read order matters
	 * because _analyse lets later entries override earlier ones; for example, a parsable "cpus"
	 * value replaces the count built from cpuinfo's processor lines. Always returns true, as
	 * _analyse does.
	 */
	public boolean extract() {
		_datas.clear();
	    try {
			_extract_info("/proc/cpuinfo",_datas);							
	    }    
	    catch(IOException e) {
	    }	    
	    try {
			_extract_info("/proc/meminfo",_datas);
	    }    
	    catch(IOException e) {
	    }
	    try {
	    	// Stored under the name "cpus". If the text is not a plain integer, parseInt throws
	    	// and _analyse skips the entry.
	    	_read_cat_line("/sys/devices/system/cpu/possible",_datas,"cpus");
	    }    
	    catch(IOException e) {
	    }
	    try {
	    	// Stored as "max_mhz"; _analyse divides it by 1000, so 1512000 becomes 1512.
	    	_read_cat_line("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq",_datas,"max_mhz");
	    }    
	    catch(IOException e) {
	    }
			
		return _analyse(_datas);
	}
	
	/**
	 * Reads the command output in 1024-byte chunks into one string. If it is non-empty, the last
	 * two characters are dropped and the rest is trimmed to form the value; empty output adds no
	 * entry.
	 */
	private void _read_cat_line( String sFilename, Vector<Data> datas, String name ) throws IOException {
	    	String sLine = "";
	    	String [] args = new String[2];
	    	args[0]="/system/bin/cat";
	    	args[1]=sFilename;
	    	ProcessBuilder pb = new ProcessBuilder(args);
            Process process = pb.start();
            InputStream in = process.getInputStream();     
            byte[] re = new byte[1024];     
            while(in.read(re) != -1){
                System.out.println(new String(re));
                sLine +=  new String(re);
            }
            in.close();
            if( sLine.length() > 0 ) {
            	Data new_data = new Data();
		    	new_data.name = name.trim();
		    	new_data.value = sLine.substring(0,sLine.length()-2).trim();		    	
		    	datas.add(new_data);            	
            }
	    }	
	
	/**
	 * Value and path are passed as the positional parameters $1 and $2 of sh -c, with "sh" as $0,
	 * so they are not spliced into the command text. The output is read to the end and printed.
	 */
	private void _write_echo_line( String sFilename, String sValue ) throws IOException {
    	String [] args = new String[6];
    	args[0]="/system/bin/sh";
    	args[1]="-c";
    	args[2]="echo \"$1\" > \"$2\"";
    	args[3]="sh";
    	args[4]=sValue;
    	args[5]=sFilename;
    	ProcessBuilder pb = new ProcessBuilder(args);
        Process process = pb.start();
        InputStream in = process.getInputStream();     
        byte[] re = new byte[1024];     
        while(in.read(re) != -1){
            System.out.println(new String(re));
        }
        in.close();
    }
					
	@SuppressWarnings("deprecation")
	protected void _extract_info( String sFilename, Vector<Data> datas ) throws IOException {
    	String [] args = new String[2];
    	args[0]="/system/bin/cat";
    	args[1]=sFilename;
    	
    	ProcessBuilder pb = new ProcessBuilder(args);
        Process process = pb.start();
        InputStream in = process.getInputStream();
        InputStreamReader isr = new InputStreamReader(in);
        BufferedReader reader= new BufferedReader(isr, 8192);		
        boolean finish = false;
	    
        while( !finish )
        {	    	
	    	String sLine = reader.readLine();
	    	if( sLine==null ) {
	    		finish = true;
	    		continue;
	    	}
	    	if( sLine.length()>0 && sLine.contains(":") && !sLine.startsWith("#") ) {
	    		String [] sSplit = sLine.split("\\:");
	    		if( sSplit.length == 2 )
	    		{
	    			Data new_data = new Data();
			    	new_data.name = sSplit[0].replace("\t", "").trim();
			    	new_data.value = sSplit[1].replace("\t", "").trim();		    	
			    	datas.add(new_data);
	    		}	    		
	    	}
        }
        in.close();   
    }
	
	public void setAllCPUOnline() {
		try {
			// Writes "1" to cpu0/online through cpu(_num_cpu-1)/online; the first IOException
			// stops the loop.
			for( int i=0; i<_num_cpu; i++ ) {
				_write_echo_line( "/sys/devices/system/cpu/cpu" +i +"/online", "1" );
			}			
		} catch (IOException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Resets the fields, then walks the entries in order, so later matches override earlier ones.
	 * An entry that fails to parse is skipped by the empty catch.
	 */
	protected boolean _analyse(Vector<Data> datas) 
	{
		_processor = "CPU ?";
		_num_cpu = 0;
		_cpu_max_mhz = 0.0f;
		_cpu_mhz = 0.0f;
		_total_memory_mb = 0;
		String v;
		int i;
		long l;
		Iterator<Data> it = datas.iterator();
		while( it.hasNext() )
		{
			Data r = it.next();
			try {
				if( r.name.equalsIgnoreCase("model name") || r.name.equals("Processor") ) {
					_processor = r.value;
				}
				else if( r.name.equals("processor") ) {
					i = Integer.parseInt(r.value); 
					if( (i+1) > _num_cpu )
						_num_cpu = (i+1);					
				}
				else if( r.name.equalsIgnoreCase("cpu cores") ) {
					_num_cpu = Integer.parseInt(r.value);
				}
				else if( r.name.equalsIgnoreCase("cpus") ) {
					_num_cpu = Integer.parseInt(r.value);
				}
				else if( r.name.equalsIgnoreCase("memtotal") ) {
					v = r.value.toLowerCase(Locale.getDefault());
					if( v.contains("kb") ) {
						// "MemTotal: 1024000 kB" becomes 1024000, and 1024000 / 1024 gives 1000
						// MB.
						l = Long.parseLong(v.replace("kb","").replace(" ",""));
						_total_memory_mb = l /1024;
					}
					else if( v.contains("mb") ) {
						_total_memory_mb = Long.parseLong(v.replace("mb","").replace(" ",""));
					}
					else if( v.contains("gb") ) {
						l = Long.parseLong(v.replace("gb","").replace(" ",""));
						_total_memory_mb = l*1024;
					}					
				}
				else if( r.name.equalsIgnoreCase("mhz") || r.name.equalsIgnoreCase("cpu mhz") ) {
					_cpu_mhz = Float.parseFloat(r.value);
				}
				else if( r.name.equalsIgnoreCase("clock") ) {
					v = r.value.toLowerCase(Locale.getDefault());
					if( v.contains("mhz") ) {
						_cpu_mhz = Long.parseLong(v.replace("mhz","").replace(" ",""))/1000;
					}
					else if( v.contains("ghz") ) {
						_cpu_mhz = Float.parseFloat(v.replace("ghz","").replace(" ",""))*1000;
					}
				}
				else if( r.name.equalsIgnoreCase("max_mhz") ) {
					_cpu_max_mhz = Long.parseLong(r.value)/1000;
				}
			}
			catch(Exception e)
			{}
		}
		// If only one of the two speeds was found, it is copied into the other.
		if( _cpu_mhz==0.0f && _cpu_max_mhz>0.0f )
			_cpu_mhz = _cpu_max_mhz;
		else if( _cpu_mhz>0.0f && _cpu_max_mhz==0.0f )
			_cpu_max_mhz = _cpu_mhz;		
		
		// Falls back to the runtime's processor count, then to 1, so _num_cpu is at least 1 after
		// analysis.
		if( _num_cpu==0 )
			_num_cpu = Runtime.getRuntime().availableProcessors();
		if( _num_cpu==0 )
			_num_cpu=1;
		return true;
	}

	/**
	 * One name/value pair read from a source file.
	 */
	class Data
	{
		String name;
		String value;
	}
	/**
	 * Reused across extract calls and cleared at the start of each one.
	 */
	protected Vector<Data> _datas = new Vector<Data>();
}
