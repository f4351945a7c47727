/*
 * Checks which palette colour drawCarte gives each kind of cell. trace builds a six-by-two topo
 * from RANGEE, paints it off screen with the sea at h and reads back one pixel per cell. couleurs
 * turns the expected palette entries into RGB values so the two arrays can be compared.
 */
import static org.junit.Assert.assertArrayEquals;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import org.junit.Test;

public class drawCarteTest {
  /** Une rangée de cellules : terre, terre hors échelle, zéro, mer, mer hors échelle. */
  static final float[] RANGEE = {1000, 9000, 0, -1000, -9000, 0};

  /** Couleurs tracées pour chaque cellule de la rangée, la mer étant à h. */
  static int[] trace(double h) throws Exception {
    topo t = new topo();
    t.nLatitude = RANGEE.length;
    t.nLongitude = 2;
    t.altitude = new float[RANGEE.length][];
    for (int j = 0; j < RANGEE.length; j++)
      t.altitude[j] = new float[] {RANGEE[j], 0};
    drawCarte carte = new drawCarte(t, h, -5000, 5000);
    Frame f = new Frame();
    f.add(carte);
    f.setSize(200, 100);
    // addNotify creates the native peers without showing the frame, so the map can paint.
    f.addNotify();
    f.validate();
    int[] rgb = new int[RANGEE.length - 1];
    EventQueue.invokeAndWait(() -> {
      // The Graphics passed in is discarded; the test reads the map's own image carte, where cell
      // j of row 0 lands at pixel (j + 1, 0).
      carte.paint(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics());
      for (int j = 0; j < rgb.length; j++)
        rgb[j] = ((BufferedImage) carte.carte).getRGB(j + 1, 0);
    });
    f.dispose();
    return rgb;
  }

  static int[] couleurs(Color... c) {
    int[] rgb = new int[c.length];
    for (int k = 0; k < c.length; k++)
      rgb[k] = c[k].getRGB();
    return rgb;
  }

  @Test
  public void terreAuDessusDeHMerAuDessousBorneeALaDerniereCouleur() throws Exception {
    // This map is only used for its colour tables.
    drawCarte c = new drawCarte(new topo(), 0, -5000, 5000);
    // (1000 * 499 / 5000) = 99 ; 9000 m dépasse l'échelle : dernière couleur
    assertArrayEquals(couleurs(c.contColor[99], c.contColor[499], c.ocColor[0], c.ocColor[99], c.ocColor[499]), trace(0));
    // Heights count from h: 1000 m is 500 m under water, giving 500 * 499 / 5000 = 49; 0 m gives
    // 149.
    assertArrayEquals(couleurs(c.ocColor[49], c.contColor[499], c.ocColor[149], c.ocColor[249], c.ocColor[499]), trace(1500));
  }
}
