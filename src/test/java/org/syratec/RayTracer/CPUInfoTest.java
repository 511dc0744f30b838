/*
 * Checks how CPUInfo reads processor and memory data. read writes lines in the style of Linux
 * cpuinfo and meminfo to a temporary file, extracts them as name-value pairs into _datas and
 * analyses them. add pushes pairs straight into _datas, so _analyse can be rerun without a file.
 * The cases cover an x86 layout, an ARM layout, memory units and the fallbacks used when data is
 * missing.
 */
package org.syratec.RayTracer;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CPUInfoTest {

	static CPUInfo read(String... lines) throws Exception {
		File f = File.createTempFile("cpuinfo", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		for (String l : lines)
			w.write(l + "\n");
		w.close();
		CPUInfo cpu = new CPUInfo();
		// Extraction has to come first, because _analyse reads only the pairs already held in
		// _datas.
		cpu._extract_info(f.getAbsolutePath(), cpu._datas);
		cpu._analyse(cpu._datas);
		return cpu;
	}

	static void add(CPUInfo cpu, String name, String value) {
		CPUInfo.Data d = cpu.new Data();
		d.name = name;
		d.value = value;
		cpu._datas.add(d);
	}

	@Test
	public void x86FormTakesModelNameCoresAndMhz() throws Exception {
		CPUInfo cpu = read("processor\t: 0", "model name\t: Intel(R) Core(TM) i5 CPU", "cpu MHz\t\t: 1800.500", "cpu cores\t: 2",
				"flags\t\t: fpu vme", "processor\t: 1", "cpu cores\t: 2", "processor\t: 2", "processor\t: 3", "address sizes : 39 bits: 48",
				"MemTotal:        8192000 kB");
		assertEquals("Intel(R) Core(TM) i5 CPU", cpu._processor);
		// Four "processor" lines give four CPUs, even though "cpu cores" says 2.
		assertEquals(4, cpu._num_cpu);
		assertEquals(1800.5f, cpu._cpu_mhz, 0f);
		assertEquals(1800.5f, cpu._cpu_max_mhz, 0f);
		// 8192000 kB divided by 1024 gives 8000 MB.
		assertEquals(8000, cpu._total_memory_mb);
	}

	@Test
	public void armFormTakesProcessorCountAndMaxFrequency() throws Exception {
		CPUInfo cpu = read("Processor\t: ARMv7 Processor rev 10 (v7l)", "processor\t: 0", "BogoMIPS\t: 1990.65", "processor\t: 1",
				"# processor : 7", "Hardware\t: Freescale i.MX 6Quad");
		// max_mhz is divided by 1000: 1512000 becomes 1512.
		add(cpu, "max_mhz", "1512000");
		cpu._analyse(cpu._datas);
		assertEquals("ARMv7 Processor rev 10 (v7l)", cpu._processor);
		assertEquals(2, cpu._num_cpu);
		assertEquals(1512f, cpu._cpu_mhz, 0f);
		assertEquals(0, cpu._total_memory_mb);
	}

	@Test
	public void memoryUnitsAndCountFallbacks() {
		CPUInfo cpu = new CPUInfo();
		// 2 GB becomes 2048 MB. With no processor lines, the name falls back to "CPU ?" and the
		// count to the JVM's available processors.
		add(cpu, "MemTotal", "2 GB");
		cpu._analyse(cpu._datas);
		assertEquals(2048, cpu._total_memory_mb);
		assertEquals("CPU ?", cpu._processor);
		assertEquals(Runtime.getRuntime().availableProcessors(), cpu._num_cpu);

		cpu._datas.clear();
		add(cpu, "MemTotal", "512 mB");
		// "processor 5" gives six CPUs (indices 0 to 5), which is what the test expects over the
		// 0-7 range in "cpus". The unit "mB" is read the same as MB.
		add(cpu, "processor", "5");
		add(cpu, "cpus", "0-7");
		cpu._analyse(cpu._datas);
		assertEquals(512, cpu._total_memory_mb);
		assertEquals(6, cpu._num_cpu);
	}
}
