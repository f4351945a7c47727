/*
 * Shows the elevation map either as an applet or in its own window, with a text field and a button
 * that set the sea level. Under an applet host, init reads the data file name and the two
 * colour-scale limits from applet parameters and loads the data relative to the code base. From
 * the command line, main takes the same values as arguments and loads from a local file. Both
 * paths read a gzip-compressed serialized topo object, stop if it is null, and then call buildUI.
 * buildUI puts the map panel in the centre and the controls on the left; entering a height passes
 * it to the map panel and requests a repaint.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class plotTopoApplet
  extends Applet
    implements ActionListener {

  boolean DEBUG = false;

  // Constants
  static final Color bg = Color.white;
  static final Color fg = Color.black;

  // Variables
  topo topo;
  TextField fhOcean;
  Button newModel;
  drawCarte carte;

  public void actionPerformed(ActionEvent e) {
    // The text field is matched by its source because its action command is its own text; the
    // button is matched by the command set in buildUI. So pressing Enter in the field and clicking
    // Ok do the same thing.
    if (e.getSource().equals(fhOcean) ||
        e.getActionCommand().equals("newCarte")) {
      double h = 0;
      try {
        // Unparsable text jumps to the catch before any control is disabled, leaving the map at
        // its previous height.
        h = Double.valueOf(fhOcean.getText()).doubleValue();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        newModel.setEnabled(false);
        fhOcean.setEnabled(false);
        // redraw only stores the height; the map is recomputed when the repaint requested next is
        // carried out.
        carte.redraw(h);
        carte.repaint();
        repaint();
        newModel.setEnabled(true);
        fhOcean.setEnabled(true);
        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
      } catch (NumberFormatException nfe) {
        return;
      }
    }
  }

  private void buildUI(Container c, float minScale, float maxScale) {
    setBackground(bg);
    setForeground(fg);
    c.setLayout(new BorderLayout());

    if (DEBUG)
      System.out.println("Creating map object");
    // minScale and maxScale become hMinOc and hMaxCont, and the first map is drawn at height 0,
    // matching the field's initial text.
    carte = new drawCarte(topo, 0, minScale, maxScale);

    if (DEBUG)
      System.out.println("Build UI");
    c.add(carte, BorderLayout.CENTER);

    // control
    Container pan = new Panel();

    // Bathy
    Container alt = new Panel();
    Label altLabel = new Label("H (m)");
    fhOcean = new TextField("0", 5);
    fhOcean.addActionListener(this);
    Container P1 = new Panel();
    P1.setLayout(new GridLayout(0, 1));
    P1.add(altLabel);
    Container P2 = new Panel();
    P2.setLayout(new GridLayout(0, 1));
    P2.add(fhOcean);
    alt.setLayout(new BorderLayout());
    alt.add(P1, BorderLayout.CENTER);
    alt.add(P2, BorderLayout.EAST);

    newModel = new Button("Ok");
    newModel.addActionListener(this);
    newModel.setActionCommand("newCarte");
    Container B = new Panel();
    B.add(newModel);

    // Set the components in the panel
    GridBagLayout gb = new GridBagLayout();
    GridBagConstraints gbc = new GridBagConstraints();
    pan.setLayout(gb);

    // The height row and the Ok button share column 0, stacked in rows 0 and 1, and both stretch
    // horizontally.
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridheight = 1;
    gbc.weightx = 0.5;
    gbc.gridx = 0;
    gbc.gridy = 0;
    gb.setConstraints(alt, gbc);
    pan.add(alt);

    gbc.gridheight = 1;
    gbc.weightx = 0.5;
    gbc.gridx = 0;
    gbc.gridy = 1;
    gb.setConstraints(B, gbc);
    pan.add(B);

    // footer
    Container footer = new Panel();
    Label copyright = new Label("\u00a9 Jean Dupont, 2002");
    Label url = new Label("http://topo-maps.example/Topo/");
    // Two footer labels sit side by side along the bottom edge.
    footer.setLayout(new GridLayout(1, 2));
    footer.add(copyright);
    footer.add(url);
    c.add(footer, BorderLayout.SOUTH);

    c.add(pan, BorderLayout.WEST);
    if (DEBUG)
      System.out.println("Done with build UI");
  }

  public void init() {
    String topoSrc = getParameter("topoFile");
    // Float.valueOf throws if a parameter is absent or not a number, before any loading starts.
    float minScale = Float.valueOf(getParameter("minScale")).floatValue();
    float maxScale = Float.valueOf(getParameter("maxScale")).floatValue();
    loadTopoApplet(topoSrc);
    // loadTopoApplet reports failure only by leaving topo null, so this check stops init before
    // the UI is built.
    if (topo == null)
      throw new IllegalStateException("I could not read " + topoSrc);
    buildUI(this, minScale, maxScale);
  }

  public void start() {}

  private void loadTopo(String topoSrc) {
    try {
      // readBinary returns null on its own failures, so topo can still be null after a normal
      // return; main checks for that.
      topo = readBinary(topoSrc);
    } catch (Exception e) {
      System.out.println("I could not read " + topoSrc);
      return;
    }
    if (DEBUG)
      System.out.println("I read " + topoSrc);
  }

  private void loadTopoApplet(String topoSrc) {
    try {
      // The file name is resolved against the applet's code base URL. MalformedURLException and
      // IOException are caught without a message, leaving topo unchanged.
      topo = readBinaryApplet(new URL(getCodeBase(), topoSrc));
    } catch (MalformedURLException e) {
    } catch (IOException e) {
    } catch (Exception e) {
      System.out.println("I could not read " + topoSrc);
      return;
    }
    if (DEBUG)
      System.out.println("I read " + topoSrc + " as an applet");
  }


  public static void main(String[] args) {
    if (args.length != 3) {
      System.out.println("Usage: \n   java plotTopoApplet topoFile minScale maxScale");
      System.out.println("Example: \n   java plotTopoApplet europe.out -5000 5000");
      System.exit(0);
    }

    String filename = args[0];
    float minScale = Float.valueOf(args[1]).floatValue();
    float maxScale = Float.valueOf(args[2]).floatValue();

    Frame f = new Frame("Niveau de la mer");
    f.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        System.exit(0);
      }
    });

    plotTopoApplet applet = new plotTopoApplet();
    applet.loadTopo(filename);
    if (applet.topo == null)
      System.exit(1);
    applet.buildUI(f, minScale, maxScale);
    f.setSize(new Dimension(600, 250));
    f.setVisible(true);
  }

  private topo readBinary(String dataFile) {
  topo newTopo = null;
  ObjectInputStream in;
  FileInputStream fstream = null;
    try {
      File fn = new File(dataFile);
      fstream = new FileInputStream(fn);
      // Decompresses gzip and deserialises a single topo object; a stream holding another class
      // fails the cast and is reported by the generic catch.
      GZIPInputStream gunzip = new GZIPInputStream(fstream);
      in = new ObjectInputStream(gunzip);
      newTopo = (topo) in.readObject();
      in.close();
    } catch (ClassNotFoundException c) {
      System.out.println("Class Not Found in Reading");
    } catch (FileNotFoundException fnf) {
      System.out.println("File Disappeared");
    } catch (Exception i) {
      System.out.println("Error...");
    } finally {
      // Closes the file stream even when building a wrapper threw, as happens when the data is not
      // gzip.
      try {
        if (fstream != null)
          fstream.close();
      } catch (IOException e) {}
    }
    // This is null whenever any step above failed.
    return newTopo;
  }

  private topo readBinaryApplet(URL urlTopo) {
  topo newTopo = null;
  ObjectInputStream in;
  DataInputStream fstream = null;
    try {
      // Same pipeline as readBinary, but it reads from the URL's stream instead of a local file.
      fstream = new DataInputStream(urlTopo.openStream());
      GZIPInputStream gunzip = new GZIPInputStream(fstream);
      in = new ObjectInputStream(gunzip);
      newTopo = (topo) in.readObject();
      in.close();
    } catch (ClassNotFoundException c) {
      System.out.println("Class Not Found in Reading");
    } catch (FileNotFoundException fnf) {
      System.out.println("File Disappeared");
    } catch (Exception i) {
      System.out.println("Error...");
    } finally {
      try {
        if (fstream != null)
          fstream.close();
      } catch (IOException e) {}
    }
    return newTopo;
  }
}
