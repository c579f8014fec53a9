/*
 * Loads transmitter data for one country into Realm from a semicolon-separated asset file named
 * after that country, replacing whatever the database held. startImport compares the requested
 * country with the one remembered in shared preferences. It wipes and reimports only when they
 * differ, then records the new country. Each usable line becomes a Transmitter with an id counted
 * from 0, coordinates converted from degrees, minutes and seconds to decimal degrees, and its
 * multiplexes and channels. The singleton's constructor calls Realm.init, so Realm is ready once
 * getInstance has run.
 */
package com.zenvovex.dvbtfinder.classes;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenvovex.dvbtfinder.DVBTFinderApp;
import com.zenvovex.dvbtfinder.models.Channel;
import com.zenvovex.dvbtfinder.models.Multiplex;
import com.zenvovex.dvbtfinder.models.Transmitter;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DataImporter {

    private static DataImporter instance;

    private DataImporter() {
        Realm.init(DVBTFinderApp.getContext());
    }

    public static DataImporter getInstance() {
        if (instance == null) {
            instance = new DataImporter();
        }
        return instance;
    }

    public void startImport(String country) {
        // The comparison ignores case, so "Poland" after "poland" does not reimport. A first run,
        // with no stored country, always imports.
        if (getCurrentCountry() == null || ! getCurrentCountry().equalsIgnoreCase(country)) {
            clearDatabase();
            importData(country);
            // The country is stored only after importData returns. importData catches IOException
            // itself, so a missing asset still records the country.
            setCurrentCountry(country);
        }
    }

    /**
     * These names double as asset file names: importData opens country + ".csv", for example
     * "poland.csv".
     */
    public List<String> getSupportetCountries() {
        String[] countries = new String[]{"austria", "australia", "belarus", "bosnia", "bulgaria",
                "croatia", "denmark", "estonia", "finland", "hungary", "lithuania", "netherlands",
                "romania", "serbia", "slovenia", "sweden", "switzerland", "ukraine",
                "czech", "slovakia", "germany", "poland"};
        return Arrays.asList(countries);
    }

    public String getCurrentCountry() {
        return PreferenceManager.getDefaultSharedPreferences(DVBTFinderApp.getContext())
                .getString("currentCountry", null);
    }

    private void setCurrentCountry(String country) {
        SharedPreferences.Editor prefs = PreferenceManager
                .getDefaultSharedPreferences(DVBTFinderApp.getContext()).edit();
        prefs.putString("currentCountry", country);
        // apply writes to disk in the background, but the shared SharedPreferences object returns
        // the new value at once, so getCurrentCountry sees it immediately.
        prefs.apply();
    }

    public void clearDatabase() {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // deleteAll removes objects of every model class, not only the three imported here.
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    private void importData(String country) {
        clearDatabase();
        Realm realm = Realm.getDefaultInstance();
        // One transaction covers the whole file. It is committed after the loop, even when reading
        // stopped on an IOException, so rows created before the failure are kept.
        realm.beginTransaction();
        // The reader over the asset is closed when reading ends, normally or on an error.
        try (BufferedReader br = new BufferedReader(
                    new InputStreamReader(DVBTFinderApp.getContext().getAssets().open(country +".csv")))) {
            String line;
            // Incremented only for lines whose coordinates parse, so ids stay contiguous from 0 in
            // file order; TransmitterActivity looks transmitters up by this id.
            int transmitterIndex = 0;
            while ((line = br.readLine()) != null) {
                String[] elements = line.split(";");
                // Lines with fewer than six fields are skipped. Only field 0 (name), field 1
                // (coordinates) and field 5 (multiplexes) are used.
                if (elements.length > 5) {
                    String name = elements[0];
                    String coordinateString = elements[1];
                    String muxesData = elements[5];

                    Coordinate coordinate = parseCoordinate(coordinateString);
                    if (coordinate != null) {
                        // The second argument is the primary key value.
                        Transmitter transmitter = realm.createObject(Transmitter.class, transmitterIndex);
                        transmitterIndex++;
                        transmitter.setName(name);
                        transmitter.setLat(coordinate.lat);
                        transmitter.setLng(coordinate.lng);

                        String[] separatedMuxesData;
                        // Multiplexes are separated by "|". Each is a comma list of name, power,
                        // frequency, polarization and, last, the channel group. For example,
                        // "MUX1,10kW,474MHz,H,{TVP1%TVP2}" gives power 10, frequency 474, channel
                        // 21, polarization H, and channels TVP1 and TVP2.
                        separatedMuxesData = muxesData.split("\\|");

                        for (String muxData : separatedMuxesData) {
                            String[] muxDataElements = muxData.split(",");
                            if (muxDataElements.length > 0) {
                                Multiplex mux = realm.createObject(Multiplex.class);
                                mux.setName(muxDataElements[0]);
                                if (muxDataElements.length > 1) {
                                    try {
                                        // Non-digit characters are stripped before parsing, so
                                        // "10kW" becomes 10. Any exception in this block,
                                        // including a missing field, leaves the remaining fields
                                        // unset, but the mux is still added.
                                        mux.setPower(Integer.parseInt(muxDataElements[1].replaceAll("[\\D]", "")));
                                        mux.setFrequencyMhz(Integer.parseInt(muxDataElements[2].replaceAll("[\\D]", "")));
                                        mux.setChannel(frequencyToChannel(mux.getFrequencyMhz()));
                                        mux.setPolarization(muxDataElements[3]);
                                    } catch (Exception e) {}
                                }
                                transmitter.getMuxes().add(mux);

                                // The channel group is taken from the last element. A mux given as
                                // just a name, such as "MUX1", has no braces and gets no channels.
                                String channelsString = muxDataElements[muxDataElements.length - 1];
                                if (channelsString.startsWith("{") && channelsString.endsWith("}")) {
                                    channelsString = channelsString.substring(1, channelsString.length() - 1);
                                    // "{}" splits into one empty string, which becomes a channel
                                    // with an empty name.
                                    String[] channelsData = channelsString.split("%");
                                    for (String channelData : channelsData) {
                                        Channel channel = realm.createObject(Channel.class);
                                        channel.setName(channelData);
                                        mux.getChannels().add(channel);
                                    }
                                    if (mux.getChannels().size() == 0) {
                                        Channel channel = realm.createObject(Channel.class);
                                        channel.setName("---");
                                        mux.getChannels().add(channel);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Example: 50°3'15"N 19°56'40"E matches, with N and E as hemisphere letters and one separator
     * character between the two halves. Latitude is 50 + (3 + 15/60)/60 = 50.0541… and longitude
     * is 19.9444…; S or W negate the value. A string that does not match returns null, and its
     * line is skipped.
     */
    private Coordinate parseCoordinate(String coordinateString) {
        String pattern = "(.+)°(.+)'(.+)\"(.).(.+)°(.+)'(.+)\"(.)";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(coordinateString);
        double multLat, latD, latM, latS, multLng, lngD, lngM, lngS, finalLat, finalLng;
        if (m.matches() && m.groupCount() == 8) {
            multLat = m.group(4).equalsIgnoreCase("S") ? -1 : 1;
            latD = Double.parseDouble(m.group(1));
            latM = Double.parseDouble(m.group(2));
            latS = Double.parseDouble(m.group(3));
            multLng = m.group(8).equalsIgnoreCase("W") ? -1 : 1;
            lngD = Double.parseDouble(m.group(5));
            lngM = Double.parseDouble(m.group(6));
            lngS = Double.parseDouble(m.group(7));
            finalLat = (latD + (latM + (latS/60))/60) * multLat;
            finalLng = (lngD + (lngM + (lngS/60))/60) * multLng;
            return new Coordinate(finalLat, finalLng);
        }
        return null;
    }

    /**
     * Maps a frequency in whole MHz to a channel number. Values from 174 to 229 fall into 7-wide
     * bands giving 5 to 12, so 200 gives 8. Exact values 474, 482 … 858, in steps of 8, give 21 to
     * 69, so 474 gives 21. Any other value, such as 476, gives 0.
     */
    private int frequencyToChannel(int f) {
        return f >= 174 && f < 181 ? 5 : f >= 181 && f < 188 ? 6 : f >= 188 && f < 195
                ? 7 : f >= 195 && f < 202 ? 8 : f >= 202 && f < 209
                ? 9 : f >= 209 && f < 216 ? 10 : f >= 216 && f < 223
                ? 11 : f >= 223 && f < 230 ? 12 : f == 474
                ? 21 : f == 482 ? 22 : f == 490 ? 23 : f == 498
                ? 24 : f == 506 ? 25 : f == 514 ? 26 : f == 522
                ? 27 : f == 530 ? 28 : f == 538 ? 29 : f == 546
                ? 30 : f == 554 ? 31 : f == 562 ? 32 : f == 570
                ? 33 : f == 578 ? 34 : f == 586 ? 35 : f == 594
                ? 36 : f == 602 ? 37 : f == 610 ? 38 : f == 618
                ? 39 : f == 626 ? 40 : f == 634 ? 41 : f == 642
                ? 42 : f == 650 ? 43 : f == 658 ? 44 : f == 666
                ? 45 : f == 674 ? 46 : f == 682 ? 47 : f == 690
                ? 48 : f == 698 ? 49 : f == 706 ? 50 : f == 714
                ? 51 : f == 722 ? 52 : f == 730 ? 53 : f == 738
                ? 54 : f == 746 ? 55 : f == 754 ? 56 : f == 762
                ? 57 : f == 770 ? 58 : f == 778 ? 59 : f == 786
                ? 60 : f == 794 ? 61 : f == 802 ? 62 : f == 810
                ? 63 : f == 818 ? 64 : f == 826 ? 65 : f == 834
                ? 66 : f == 842 ? 67 : f == 850 ? 68 : f == 858
                ? 69 : 0;
    }

    /**
     * One parsed latitude and longitude pair in decimal degrees, negative for south and west.
     */
    private class Coordinate {
        double lat;
        double lng;
        Coordinate(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

}
