/*
 * Holds media entries and chooses which of an entry's connections to try. Connections are added to
 * a Media, then freeze() blocks further additions, trims the weights (dpw) and sorts the list.
 * After that, getPrimaryConnection picks one at random in proportion to the weights, and
 * getFailBackConnection walks the others by priority. TriedConnections is a bit set keyed by each
 * connection's insertion index, and failback skips any connection whose bit is set.
 */
package uk.co.quarator.android.iplayerradio.mediaselector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import uk.co.quarator.android.iplayerradio.mediaplayer.Log;

public class MediaSelector {
  public static final int DEFAULT_PRIORITY = 255;
  public static final int DEFAULT_DPW = 0;
  static final String TAG = MediaSelector.class.getCanonicalName();
  private List<Media> mMedia = new ArrayList<Media>();

  public MediaSelector() {
  }

  public Media addMedia(int bitrate, Date expiresDate, String service) {
    Media media = new Media(bitrate, expiresDate, service);
    mMedia.add(media);
    return media;
  }

  public List<Media> getMedia() {
    return mMedia;
  }

  public static class Connection {
    private String mProtocol;
    private String mHref;
    private String mTransferFormat;
    int mDpw;
    /** Note that low numbers win. 1 wins over 2 */
    private int mPriority;
    /**
     * Index in the Media's list when it was added, before any sorting; it is the bit position used
     * by TriedConnections.
     */
    int mId;

    Connection(int dpw, int priority, String protocol, String href, String transferFormat) {
      mDpw = dpw;
      mPriority = priority;
      mProtocol = protocol;
      mHref = href;
      mTransferFormat = transferFormat;
    }

    public int getDpw() {
      return mDpw;
    }

    public String getHref() {
      return mHref;
    }

    public int getPriority() {
      return mPriority;
    }

    public String getProtocol() {
      return mProtocol;
    }

    public boolean isHls() {
      return mTransferFormat != null && mTransferFormat.equals("hls");
    }
  }

  public static class Media {
    private int mBitrate;
    private Date mExpiresDate;
    private String mService;
    private String mProtocol;
    private boolean mFrozen = false;

    private List<Connection> mConnections = new ArrayList<Connection>();
    /**
     * Priority-sorted copy of mConnections, built on the first failback request.
     */
    private List<Connection> mFailbackConnections = null;

    public Media(int bitrate, Date expiresDate, String service) {
      mBitrate = bitrate;
      mExpiresDate = expiresDate;
      mService = service;
    }

    public Connection addConnection(int dpw, int priority, String protocol, String href,
        String transferFormat) {
      if (mFrozen) {
        throw new IllegalStateException("Don't call addConnection after freeze!");
      }
      // The first connection fixes the protocol; a later one with another protocol is logged and
      // dropped, and the caller gets null.
      if (mConnections.size() > 0 && !protocol.equals(mProtocol)) {
        Log.w(TAG, "Only one protocol supported was " + protocol
            + " expected " + mProtocol +
            ". ignoring connection");
        return null;
      }
      Connection connection = new Connection(dpw, priority, protocol, href, transferFormat);
      mProtocol = protocol;
      connection.mId = mConnections.size();
      mConnections.add(connection);
      return connection;
    }

    /**
     * Selection relies on the order set here: the weighted pick expects the heaviest connections
     * first.
     */
    public void freeze() {
      mFrozen = true;
      sanitize();
      sortConnections();
    }

    // If the weights add up to more than 100, only the heaviest connection keeps its weight.
    private void sanitize() {
      // Example: weights 80, 50 and 0 sum to 130, so 80 stays and 50 becomes 0; on a tie the
      // earlier connection is kept, since the test is strictly greater. A sum of exactly 100 is
      // left as is.
      int maxDpw = 0;
      Connection maxConnection = null;
      int dpw = 0;
      for (Connection connection : mConnections) {
        dpw += connection.mDpw;
        if (connection.mDpw > maxDpw) {
          maxDpw = connection.mDpw;
          maxConnection = connection;
        }
      }
      if (dpw > 100) {
        for (Connection connection : mConnections) {
          if (connection != maxConnection) {
            connection.mDpw = 0;
          }
        }
      }
    }

    public int getBitrate() {
      return mBitrate;

    }

    public List<Connection> getConnections() {
      return mConnections;
    }

    public Date getExpiresDate() {
      return mExpiresDate;
    }

    public String getService() {
      return mService;
    }

    private void sortConnections() {
      Collections.sort(mConnections, new Comparator<Connection>() {
        @Override
        public int compare(Connection connection1, Connection connection2) {
          // Weight puts dpw above bit 16 and the inverted priority below it, so dpw decides first
          // and a lower priority number breaks ties. Example: dpw 0, priority 1 gives 511; dpw 50,
          // priority 5 gives 3277307, which sorts first because heavier weights come first.
          final int MAX_PRIORITY_DPW = 512;
          int weight1 =
              MAX_PRIORITY_DPW - connection1.getPriority() + (connection1.getDpw() << 16);
          int weight2 =
              MAX_PRIORITY_DPW - connection2.getPriority() + (connection2.getDpw() << 16);

          int difference = weight2 - weight1;
          return difference < 0 ? -1 : difference > 0 ? 1 : 0;
        }
      });
    }

    public Connection getConnectionWithWeightForTest(int percent) {
      return getConnectionWithWeight(percent);
    }

    private Connection getConnectionWithWeight(int percent) {
      // Walks the sorted list, subtracting each weight from percent until it falls inside one; a
      // zero-weight connection takes whatever is left. Example: weights 70 and 30, percent 85: 85
      // is not below 70, so percent becomes 15, which picks the second. If nothing matches, the
      // first connection is used; an empty list gives null.
      if (percent < 0 || percent > 99) {
        throw new IllegalArgumentException("percent must be between 0 and 99");
      }
      Connection prefered = null;
      for (Connection connection : mConnections) {
        int dpw = connection.mDpw;
        if (percent < dpw || dpw == 0) {
          prefered = connection;
          break;
        }
        percent = percent - dpw;
      }
      if (prefered == null && mConnections.size() > 0) {
        prefered = mConnections.get(0);
      }
      return prefered;
    }

    public Connection getPrimaryConnection() {
      // Math.random is below 1, so the percent runs from 0 to 99, the range accepted above.
      return getConnectionWithWeight((int) (100 * Math.random()));
    }

    public Connection getFailBackConnection(TriedConnections triedConnections) {
      if (mFailbackConnections == null) {
        PrioritySorter sorter = new PrioritySorter();
        mFailbackConnections = new ArrayList<Connection>(mConnections);
        Collections.sort(mFailbackConnections, sorter);
      }
      for (Connection connection : mFailbackConnections) {
        // Returns the untried connection with the lowest priority number, or null once every bit
        // is set.
        if ((triedConnections.mTriedFlags & (1 << connection.mId)) == 0) {
          return connection;
        }
      }
      return null;
    }

    static class PrioritySorter implements Comparator<Connection> {

      @Override
      public int compare(Connection connection1, Connection connection2) {
        int difference = connection1.getPriority() - connection2.getPriority();
        return difference < 0 ? -1 : difference > 0 ? 1 : 0;
      }

    }

  }

  /**
   * Bit n set means the connection with mId n has been offered; the constructor starts with the
   * primary pick.
   */
  public static class TriedConnections {
    int mTriedFlags = 0;

    public TriedConnections(Connection connection) {
      mTriedFlags = (1 << connection.mId);
    }

    public void addConnection(Connection connection) {
      mTriedFlags = mTriedFlags | (1 << connection.mId);
    }

  };
}
