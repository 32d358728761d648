// Stand-in for the JGo diagram library (com.nwoods.jgo), written from this project's calls:
// the map from original objects to their copies filled by copyObject.
package com.nwoods.jgo;

import java.util.LinkedHashMap;

public class JGoCopyEnvironment extends LinkedHashMap<JGoObject, JGoObject> {
}
