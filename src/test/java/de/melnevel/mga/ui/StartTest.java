package de.melnevel.mga.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.l2fprod.gui.plaf.skin.SkinLookAndFeel;

import java.awt.Frame;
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
}
