/*
 * Drives plotTopoApplet through its real entry points and checks what it builds. demarre runs main
 * on the island data and returns the new Frame. trouve and premier search the AWT component tree.
 * attend polls on the event thread until drawCarte has painted for a given sea level. couleur and
 * indice then class a painted pixel as land or sea by finding it in contColor or ocColor. valide
 * types into the field and fires the action that Enter or Ok would.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class plotTopoAppletTest {
  static final String ILE = "data/ile.topo.gz";

  /**
   * Depth-first walk that collects every component of type k at any nesting depth, in container
   * order.
   */
  static <T> List<T> trouve(Container c, Class<T> k, List<T> l) {
    for (Component x : c.getComponents()) {
      if (k.isInstance(x))
        l.add(k.cast(x));
      if (x instanceof Container)
        trouve((Container) x, k, l);
    }
    return l;
  }

  /**
   * Throws IndexOutOfBoundsException when no component of that type exists.
   */
  static <T> T premier(Container c, Class<T> k) {
    return trouve(c, k, new ArrayList<T>()).get(0);
  }

  /** Lance le programme comme main le fait et rend sa nouvelle fenêtre. */
  static Frame demarre() {
    // The frames open before the call are recorded so that the first frame not among them is the
    // one main opened.
    List<Frame> avant = Arrays.asList(Frame.getFrames());
    plotTopoApplet.main(new String[] {ILE, "-5000", "5000"});
    for (Frame f : Frame.getFrames())
      if (!avant.contains(f))
        return f;
    throw new AssertionError("pas de fenêtre");
  }

  /** Attend que la carte soit dessinée pour une mer à h mètres. */
  static void attend(drawCarte carte, double h) throws Exception {
    // Up to 200 tries 50 ms apart, so about 10 seconds, before failing.
    for (int t = 0; t < 200; t++) {
      boolean[] fait = new boolean[1];
      // Both fields are read on the event thread, where the map paints, so the check sees the
      // state a paint has left.
      EventQueue.invokeAndWait(() -> fait[0] = !carte.firstTime && carte.altitude == h);
      if (fait[0])
        return;
      Thread.sleep(50);
    }
    fail("carte non dessinée pour h = " + h);
  }

  /** La cellule (j, i) est tracée en dernier au point (j + 1, i) de l'image. */
  static int couleur(drawCarte carte, int j, int i) {
    return ((BufferedImage) carte.carte).getRGB(j + 1, i);
  }

  /**
   * Returns the first matching palette index, or -1 when the pixel is in neither table.
   */
  static int indice(java.awt.Color[] couleurs, int rgb) {
    for (int k = 0; k < couleurs.length; k++)
      if (couleurs[k].getRGB() == rgb)
        return k;
    return -1;
  }

  @Test
  public void demarreAvecLaCarteLEchelleEtLesCommandes() throws Exception {
    Frame f = demarre();
    assertEquals("Niveau de la mer", f.getTitle());
    assertTrue(f.isVisible());
    drawCarte carte = premier(f, drawCarte.class);
    assertEquals(240, carte.widthCarte);
    assertEquals(100, carte.heightCarte);
    attend(carte, 0);
    // With the sea at 0, pixel (101, 52) must be a land colour and (6, 5) a sea colour in this
    // data file.
    assertTrue(indice(carte.contColor, couleur(carte, 100, 52)) >= 0);
    assertTrue(indice(carte.ocColor, couleur(carte, 5, 5)) >= 0);

    BufferedImage echelle = (BufferedImage) carte.scale;
    // The scale image shows land colours near its top and sea colours lower down.
    assertTrue(indice(carte.contColor, echelle.getRGB(10, 50)) >= 0);
    assertTrue(indice(carte.ocColor, echelle.getRGB(10, 150)) >= 0);
    int texte = 0;
    // Pixels right of the colour bar that differ from the background are counted as the km text.
    for (int x = carte.wScale / 3 + 3; x < carte.wScale; x++)
      for (int y = 0; y < carte.hScale; y++)
        if (echelle.getRGB(x, y) != drawCarte.bg.getRGB())
          texte++;
    assertTrue("les km de l'échelle", texte > 100);

    List<String> labels = new ArrayList<String>();
    for (Label l : trouve(f, Label.class, new ArrayList<Label>()))
      labels.add(l.getText());
    assertTrue(labels.containsAll(Arrays.asList("H (m)", "\u00a9 Jean Dupont, 2002")));
    assertEquals("0", premier(f, TextField.class).getText());
    assertEquals("Ok", premier(f, Button.class).getLabel());
  }

  @Test
  public void sansTroisArgumentsDonneLUsage() throws Exception {
    String classes = new File(plotTopoApplet.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    String java = System.getProperty("java.home") + "/bin/java";
    // One argument only, in a separate JVM with stderr merged into stdout, so the usage text is
    // caught wherever it is printed; the process must exit with 0.
    Process p = new ProcessBuilder(java, "-cp", classes, "plotTopoApplet", ILE).redirectErrorStream(true).start();
    String sortie = new String(p.getInputStream().readAllBytes());
    assertEquals(0, p.waitFor());
    assertTrue(sortie, sortie.startsWith("Usage: \n   java plotTopoApplet topoFile minScale maxScale"));
  }

  /** Simule une saisie dans H (m), validée par Entrée (le champ) ou par Ok. */
  static void valide(Frame f, Component source, String h) throws Exception {
    premier(f, TextField.class).setText(h);
    // A Button sends its action command, while a TextField sends its current text.
    String commande = source instanceof Button ? ((Button) source).getActionCommand() : h;
    // dispatchEvent runs the listeners, and invokeAndWait returns only after they have run.
    EventQueue.invokeAndWait(() -> source.dispatchEvent(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, commande)));
  }

  @Test
  public void lEauMonteDeHMetres() throws Exception {
    Frame f = demarre();
    drawCarte carte = premier(f, drawCarte.class);
    TextField champ = premier(f, TextField.class);
    Button ok = premier(f, Button.class);
    attend(carte, 0);
    int j = 0, i = 0;
    // Scans row by row for a cell between 0 and 1500 m; restarting before widthCarte - 1 keeps the
    // pixel j + 1 read by couleur inside the map.
    while (!(carte.topo.getAltitude(j, i) > 0 && carte.topo.getAltitude(j, i) < 1500))
      if (++j == carte.widthCarte - 1) {
        j = 0;
        i++;
      }
    assertTrue(indice(carte.contColor, couleur(carte, j, i)) >= 0);

    valide(f, champ, "1500");
    attend(carte, 1500);
    assertTrue(indice(carte.ocColor, couleur(carte, j, i)) >= 0);
    // After the redraw both controls must be usable again.
    assertTrue(champ.isEnabled() && ok.isEnabled());

    valide(f, ok, "0");
    attend(carte, 0);
    assertTrue(indice(carte.contColor, couleur(carte, j, i)) >= 0);

    valide(f, champ, "abc");
    // Text that is not a number leaves newAltitude at the last valid value, 0.
    assertEquals(0, carte.newAltitude, 0);
  }

  @Test
  public void unFichierIlliblePrevientEtNeDonneRien() throws Exception {
    // readBinary is reached by reflection and made accessible; its messages go to System.out,
    // which is swapped for a buffer.
    Method lit = plotTopoApplet.class.getDeclaredMethod("readBinary", String.class);
    lit.setAccessible(true);
    PrintStream out = System.out;
    ByteArrayOutputStream sortie = new ByteArrayOutputStream();
    System.setOut(new PrintStream(sortie, true));
    try {
      assertNull(lit.invoke(new plotTopoApplet(), "data/absent.topo.gz"));
      assertEquals("File Disappeared", sortie.toString().trim());
      sortie.reset();
      // A file that is not topo data gives "Error...".
      lit.invoke(new plotTopoApplet(), "pom.xml");
      assertEquals("Error...", sortie.toString().trim());
    } finally {
      // System.out is put back even when an assertion fails.
      System.setOut(out);
    }
  }

  @Test
  public void lAppletLitSonFichierDepuisSonCodeBase() throws Exception {
    // The code base is the data folder, so topoFile is resolved against it; getParameter returns
    // the entry after a name, or null for an unknown name.
    URL base = new File("data").getAbsoluteFile().toURI().toURL();
    String[] parametres = {"topoFile", "ile.topo.gz", "minScale", "-5000", "maxScale", "5000"};
    plotTopoApplet applet = new plotTopoApplet();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public URL getDocumentBase() { return base; }
      public URL getCodeBase() { return base; }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int w, int h) {}
      public String getParameter(String nom) {
        int k = Arrays.asList(parametres).indexOf(nom);
        return k < 0 ? null : parametres[k + 1];
      }
    });
    // init alone, without start, must already have built the map from the file.
    applet.init();
    drawCarte carte = premier(applet, drawCarte.class);
    assertEquals(240, carte.widthCarte);
    assertEquals(100, carte.heightCarte);
  }
}
