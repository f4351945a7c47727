// Stands in for the applet's host (a browser's Java plug-in or appletviewer), which can't be had here:
// it gives plotTopoApplet its parameters and the current folder as code base, calls init() and start(),
// and shows the applet in a Frame.
// Run: java -cp target/classes examples/AppletHost.java topoFile minScale maxScale
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("removal")
public class AppletHost {
  public static void main(String[] args) throws Exception {
    List<String> noms = Arrays.asList("topoFile", "minScale", "maxScale");
    URL base = new File("").getAbsoluteFile().toURI().toURL();
    plotTopoApplet applet = new plotTopoApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int w, int h) {}
      public String getParameter(String nom) {
        int k = noms.indexOf(nom);
        return k < 0 ? null : args[k];
      }
    });
    Frame f = new Frame("Niveau de la mer (applet)");
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });
    f.add(applet);
    f.setSize(600, 250);
    applet.init();
    applet.start();
    f.setVisible(true);
  }
}
