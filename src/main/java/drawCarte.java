/*
 * Draws a gridded elevation model as a shaded map for a chosen sea level, next to a vertical
 * colour legend. The constructor builds a 500-entry land palette and a 500-entry water palette. On
 * its first call, paint allocates off-screen images and draws the legend once. It recolours the
 * map only when the height given to redraw differs from the last one drawn. The map is then scaled
 * beside the legend in a buffer that is copied to the screen in one step.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class drawCarte extends Panel {
  boolean DEBUG = false;

  // Constants
  static final Color bg = Color.white;
  static final Color fg = Color.black;

  // les paramètres de changement de couleur;
  float vColorContMax = (float)60 / 255;
  /**
   * Brightness goes from the Min value at palette index 0 to the Max value at the last index, so
   * higher indices are darker; the ocean fields below follow the same pattern.
   */
  float vColorContMin = (float)240 / 255;
  float hColorCont = 0.10027855F;
  float sColorCont = (float)99 / 255;
  float hMaxCont;

  float vColorOcMax = (float)50 / 255;
  float vColorOcMin = (float)240 / 255;
  float hColorOc = 0.58774376F;
  float sColorOc = (float)110 / 255;
  /**
   * Depth mapped to the last water colour; the water side divides by it, so a negative value gives
   * non-negative indices for points at or below sea level.
   */
  float hMinOc;

  Color[] contColor;
  Color[] ocColor;
  int nColor = 500;

  // Variables
  topo topo;
  double altitude;
  double newAltitude;
  int widthCarte;
  int heightCarte;
  Image carte;
  Graphics carteG;

  int wScale = 70, hScale = 200;
  Image scale;
  Graphics scaleG;

  Image bgBuffer;
  Graphics bgBufferG;
  boolean firstTime = true;
  Dimension size;
  int h;
  int w;

  /** Creates a new instance of drawCarte */
  public drawCarte(topo topoModel, double newAltitude, float hMinOc,
                   float hMaxCont) {
    this.topo = topoModel;
    this.hMaxCont = hMaxCont;
    this.hMinOc = hMinOc;
    this.newAltitude = newAltitude;

    widthCarte = topo.getNLatitude();
    heightCarte = topo.getNLongitude();

    createColorScale();
  }

  private void createColorScale() {
    contColor = new Color[nColor];
    ocColor = new Color[nColor];
    for (int i = 0; i < nColor; i++) {
      // Each step moves brightness by (Max - Min) / 500, so index 499 stays just short of the Max
      // value.
      float f = (float) (vColorContMin + (double) i * (vColorContMax - vColorContMin) / (nColor));
      contColor[i] = Color.getHSBColor(hColorCont, sColorCont, f);
      float fc = (float) (vColorOcMin + (double) i * (vColorOcMax - vColorOcMin) / (nColor));
      ocColor[i] = Color.getHSBColor(hColorOc, sColorOc, fc);
    }
  }

  private void drawScale(Graphics g) {

    int wBarre = wScale / 3;

    // background
    g.setColor(bg);
    g.fillRect(0, 0, wScale, hScale);

    // eau
    for (int y = 0; y < hScale / 2; y++) {
      // hMinOc cancels out, leaving (1 - 2y / hScale) * 499: y = 0 gives 499 and y = 99 gives 4,
      // so water darkens toward the bottom of the legend.
      int pos = (int) ((hMinOc - 2.0 * y * hMinOc / hScale) * (nColor - 1) / hMinOc);
      g.setColor(ocColor[pos]);
      g.drawLine(3, hScale - y, wBarre, hScale - y);
    }

    // continent
    for (int y = hScale / 2; y < hScale; y++) {
      int pos = (int) (2 * (y - hScale / 2.0) * hMaxCont / hScale * (nColor - 1) / hMaxCont);
      g.setColor(contColor[pos]);
      g.drawLine(3, hScale - y, wBarre, hScale - y);
    }

    // texte
    int pasKm = max((int) ((hMaxCont - hMinOc) / (9 * 1000)), 1);

    FontMetrics fmetrics = g.getFontMetrics();
    int fontHeight = fmetrics.getHeight();

    // Stopping 300 m short of hMaxCont keeps the top label off the edge: 5000 gives labels 0 to 4
    // km, and the 4 km label sits at y = 100 - 80 plus half a font height.
    int nCont = (int) ((hMaxCont - 300) / (pasKm * 1000)) + 1;
    for (int i = 0; i < nCont; i++) {
      int km = i * pasKm;
      g.drawString(km + " km", wBarre + 3,
                   (int) (hScale / 2 - km * 1000 * hScale / (2 * hMaxCont) + 0.5 * fontHeight));
    }
    int nOc = (int) ((-hMinOc - 300) / (pasKm * 1000)) + 1;
    for (int i = 1; i < nOc; i++) {
      int km = i * pasKm;
      g.drawString("-" + km + " km", wBarre + 3,
                  (int) (hScale / 2 + km * 1000 * hScale / (2 * -hMinOc) + 0.5 * fontHeight));
    }

  }

private double max(double x, double y) {
  if (x > y)
    return x;
  else
    return y;
}

private int max(int x, int y) {
  if (x > y)
    return x;
  else
    return y;
}

private double min(double x, double y) {
  if (x < y)
    return x;
  else
    return y;
}

private int min(int x, int y) {
  if (x < y)
    return x;
  else
    return y;
}

public void paint(Graphics g) {
  super.paint(g);

  setBackground(Color.white);

  int nlonW = 1,
      nlatW = 1;

  w = getSize().width;
  h = getSize().height;
  if (DEBUG) {
    System.out.println("width = " + w + "\theight = " + h);
    System.out.println("widthCarte = " + widthCarte + "\theight = " +
                       heightCarte);
  }

  boolean replotMap = false;

  if (firstTime)  {
    bgBuffer = createImage(w, h);
    bgBufferG = bgBuffer.getGraphics();
    carte = createImage(widthCarte, heightCarte);
    carteG = carte.getGraphics();
    scale = createImage(wScale, hScale);
    scaleG = scale.getGraphics();
    // draw the scale only once

    drawScale(scaleG);

    replotMap = true;
    firstTime = false;
  } else {
    if (altitude != newAltitude)
      replotMap = true;
  }


  // replot carte if needed
  if (replotMap == true) {
    altitude = newAltitude;

    nlatW = 2;
    nlonW = 2;
    float h = (float) altitude;
    // Both loops stop one short of the grid size, so the last row and column of the image are
    // never coloured here.
    for (int i = 0; i < heightCarte - 1; i++)
      for (int j = 0; j < widthCarte - 1; j++) {
        float x = topo.getAltitude(j, i) - h;
        if (x > 0) {
          // With hMaxCont at 5000, a point 2500 m above sea level gets 2500 * 499 / 5000 = 249;
          // higher points clamp to 499.
          int k = min((int) (x * (nColor - 1) / hMaxCont),
                    nColor - 1);
          carteG.setColor(contColor[k]);
        } else {
          // Here x and hMinOc are both non-positive, so x = -1000 with hMinOc = -5000 gives index
          // 99; anything deeper than hMinOc clamps to 499.
          int k = min((int) (x * (nColor - 1) / hMinOc),
                      nColor - 1);
          carteG.setColor(ocColor[k]);
        }

        carteG.drawLine(j, i + nlatW - 1, j + nlonW - 1, i);
      }
  }

  // draw background
  bgBufferG.setColor(bg);
  bgBufferG.fillRect(0, 0, w, h);

  // draw map
  double zoom = 0.95 * min( (double) (w - wScale) / widthCarte,
                       (double) h / heightCarte);
  // For a 600 by 250 panel and a 360 by 180 grid, zoom is 0.95 * min(530 / 360, 250 / 180), about
  // 1.32, which places the map at x about 97 and y about 6, centred right of the legend.
  int xCarte = (int) ((w - wScale - widthCarte * zoom) / 2 + wScale);
  int yCarte = (int) ( (h - heightCarte * zoom) / 2);
  int wCarteZoom = (int) (widthCarte * zoom);
  int hCarteZoom = (int) (heightCarte * zoom);
  bgBufferG.drawImage(carte, xCarte, yCarte, wCarteZoom, hCarteZoom, this);

  // draw pallette
  int yScale = (h - hScale) / 2;
  bgBufferG.drawImage(scale, 0, yScale, this);

  // draw
  g.drawImage(bgBuffer, 0, 0, this);
}

/**
 * Only records the height; paint compares it with altitude and recolours the map on its next call.
 */
public void redraw(double alt) {
  newAltitude = alt;
}

public void reshape(int x, int y, int width, int height) {
  super.reshape(x, y, width, height);
  w = getSize().width;
  h = getSize().height;
  if (firstTime == false) {
    bgBuffer = createImage(w, h);
    bgBufferG = bgBuffer.getGraphics();
  }
}



/**
 * Calls paint directly, skipping the default update, which would clear the panel first.
 */
public void update(Graphics g) {
  paint(g);
}
}
