/*
 * Checks the program's start. The first test starts the program through Gui.engine, then checks
 * the main frame, the skin look and feel, a working R and the sourced analysis functions. The
 * second test opens a main window with the properties folder moved aside.
 */
package de.melnevel.mga.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Frame;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.swing.UIManager;

import org.junit.Test;
import org.rosuda.JRI.Rengine;

public class StartTest {

	@Test
	public void startOpensTheMainWindowWithRRunningAndTheAnalysisSourced() {
		// the first test to run starts the program and waits for its main window
		Rengine re = Gui.engine();
		assertTrue(Arrays.stream(Frame.getFrames()).anyMatch(frame -> frame instanceof QuantProFrame));
		assertTrue(UIManager.getLookAndFeel() instanceof SkinLookAndFeel);
		assertEquals(2, re.eval("1 + 1").asDouble(), 0);
		assertTrue(re.eval("exists(\"readInDataAndPreprocess\") && existsMethod(\"fitModel\", \"PerformanceSet\")").asBool().isTRUE());
	}

	@Test
	public void theMainWindowOpensWhereNoPropertiesFolderIs() throws IOException {
		Gui.engine();
		Path folder = Paths.get("properties_files"), aside = Paths.get("properties_files.aside");
		Files.move(folder, aside);
		try {
			assertTrue(Gui.newMainFrame().isShowing());
		} finally {
			// The folder is restored even on failure, because later tests read genepix.properties
			// from it.
			Files.move(aside, folder);
		}
	}
}
