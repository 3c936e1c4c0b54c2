/*
 * Turns a directions response into a list of routes, each a list of points holding "lat" and "lng"
 * as decimal strings. parse walks routes, legs and steps and passes each step's encoded polyline
 * to decodePoly, which appends points to the route's shared list, so a route's path runs through
 * all its steps in order.
 */
package weldetix.tapfreaks.net.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DirectionsJSONParser {

    // each route's points ("lat", "lng"), from routes -> legs -> steps -> polyline.points
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) {
        List<List<HashMap<String, String>>> routes = new ArrayList<List<HashMap<String, String>>>();
        try {
            JSONArray jRoutes = jObject.getJSONArray("routes");
            for (int i = 0; i < jRoutes.length(); i++) {
                List<HashMap<String, String>> path = new ArrayList<HashMap<String, String>>();
                JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
                for (int j = 0; j < jLegs.length(); j++) {
                    JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                    for (int k = 0; k < jSteps.length(); k++) {
                        String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                        decodePoly(polyline, path);
                    }
                }
                // Added only after all its legs are read, so a JSONException mid-route drops that
                // route while earlier ones are returned; a missing "routes" key gives an empty
                // list.
                routes.add(path);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routes;
    }

    // the encoded polyline algorithm format
    private void decodePoly(String encoded, List<HashMap<String, String>> path) {
        // lat and lng accumulate because each point is stored as an offset from the previous one;
        // they restart at zero for every step's polyline.
        int index = 0, lat = 0, lng = 0;
        while (index < encoded.length()) {
            int b, shift = 0, result = 0;
            do {
                // Each character minus 63 gives 5 data bits plus the continuation bit 0x20; chunks
                // are added least significant first.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit carries the sign: result 4 gives +2, result 3 gives ~1 = -2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));

            HashMap<String, String> point = new HashMap<String, String>();
            // Values are in units of 1e-5 degrees, so 3850000 becomes "38.5".
            point.put("lat", Double.toString(lat / 1E5));
            point.put("lng", Double.toString(lng / 1E5));
            path.add(point);
        }
    }
}
