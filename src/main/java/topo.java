import java.io.Serializable;

/** Grille d'altitudes (m) lue par plotTopoApplet et dessinée par drawCarte. */
public class topo implements Serializable {
  int nLatitude;
  int nLongitude;
  float[][] altitude;

  /** Largeur de la carte */
  public int getNLatitude() {
    return nLatitude;
  }

  /** Hauteur de la carte */
  public int getNLongitude() {
    return nLongitude;
  }

  public float getAltitude(int j, int i) {
    return altitude[j][i];
  }
}
