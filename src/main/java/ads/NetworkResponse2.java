/*
 * Immutable HTTP response holding a status, body, not-modified flag, network time, and headers
 * both as a case-insensitive map and as a list. Each shorter constructor derives whichever header
 * form it lacks from the other and then delegates to the full constructor.
 */
package ads;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NetworkResponse2 {
  public final boolean notModified;
  
  public final int statusCode;
  
  public final byte[] body;
  
  public final Map<String, String> headers;
  
  public final List<b3> headerList;
  
  public final long networkTimeMs;
  
  @Deprecated
  public NetworkResponse2(byte[] body, Map<String, String> headers) {
    // Assumes status 200, not-modified false and network time 0, and builds the list from the
    // map's entries.
    this(200, body, headers, headerListOf(headers), false, 0L);
  }
  
  public NetworkResponse2(int statusCode, byte[] body, boolean notModified, long networkTimeMs, List<b3> headerList) {
    // Builds the map from the list; when a name repeats, the later value wins in the map while the
    // list keeps both.
    this(statusCode, body, caseInsensitiveMap(headerList), headerList, notModified, networkTimeMs);
  }
  
  public NetworkResponse2(int statusCode, byte[] body, Map<String, String> headers, List<b3> headerList, boolean notModified, long networkTimeMs) {
    this.statusCode = statusCode;
    this.body = body;
    this.headers = headers;
    this.headerList = (headerList == null) ? null :
      Collections.<b3>unmodifiableList(headerList);
    this.notModified = notModified;
    this.networkTimeMs = networkTimeMs;
  }
  
  private static Map<String, String> caseInsensitiveMap(List<b3> headers) {
    if (headers == null)
      return null; 
    // Null stays null and an empty list gives an empty map, mirroring headerListOf.
    if (headers.isEmpty())
      return Collections.emptyMap(); 
    // CASE_INSENSITIVE_ORDER makes lookups ignore case, so "content-type" finds a header stored as
    // "Content-Type".
    TreeMap<String, String> caseInsensitive = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    for (b3 h : headers)
      caseInsensitive.put(h.a, h.b);
    return caseInsensitive;
  }
  
  private static List<b3> headerListOf(Map<String, String> headerMap) {
    if (headerMap == null)
      return null; 
    if (headerMap.isEmpty())
      return Collections.emptyList(); 
    List<b3> headerList = new ArrayList<b3>(headerMap.size());
    for (Map.Entry<String, String> entry : headerMap.entrySet())
      headerList.add(new b3(entry.getKey(), entry.getValue())); 
    return headerList;
  }
}
