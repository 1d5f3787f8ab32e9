/*
 * Keeps a process-wide registry of I/O type records. update builds each record once per id from a
 * short code name and stores it in three static maps at once, so it can then be found by id, by
 * name or by EplIoType. parseIoType turns the six known codes into EplIoType values, and the get
 * methods return null for anything not registered.
 */
package com.emc.performance.epl.modeldata.symmetrix.vmax.vmax4.database;

import com.emc.performance.epl.interfaces.vmax.definitions.EplIoType;

import java.util.HashMap;
import java.util.Map;

public class IoTypeEntity {
    /**
     * The six EplIoType values that parseIoType can produce.
     */
    public static final EplIoType[] ioTypes = new EplIoType[] {
            EplIoType.READ_HIT,
            EplIoType.READ_MISS,
            EplIoType.SEQUENTIAL_READ,
            EplIoType.WRITE_PENDING_WRITE,
            EplIoType.LRU_WRITE,
            EplIoType.SEQUENTIAL_WRITE
    };

    private int id;
    private String name;
    private EplIoType eplIoType;

    private IoTypeEntity() {}

    public EplIoType getEplIoType() {
        return eplIoType;
    }

    private static Map<EplIoType, IoTypeEntity> mapByEplIoType = new HashMap<>();
    private static Map<String, IoTypeEntity> mapByName = new HashMap<>();
    private static Map<Integer, IoTypeEntity> mapById = new HashMap<>();

    private static EplIoType parseIoType(String name) {
        switch (name) {
            case "rrh": return EplIoType.READ_HIT;
            case "rrm": return EplIoType.READ_MISS;
            case "rwh": return EplIoType.WRITE_PENDING_WRITE;
            case "rwm": return EplIoType.LRU_WRITE;
            case "sr":  return EplIoType.SEQUENTIAL_READ;
            case "sw":  return EplIoType.SEQUENTIAL_WRITE;
        }
        return null;
    }

    public static void update(int id, String name) {
        // A repeated id is ignored, so the first name seen for it is kept. A different id with the
        // same name overwrites the earlier entry in the name and type maps but not in the id map.
        if (!mapById.containsKey(id)) {
            IoTypeEntity ent = new IoTypeEntity();

            ent.id = id;
            ent.name = name;
            // An unrecognised name yields a null EplIoType, and the record is then stored under a
            // null key in the type map.
            ent.eplIoType = parseIoType(name);

            mapByEplIoType.put(ent.eplIoType, ent);
            mapByName.put(ent.name, ent);
            mapById.put(ent.id, ent);
        }
    }

    public static IoTypeEntity get(int id) {
        return mapById.getOrDefault(id, null);
    }

    public static IoTypeEntity get(EplIoType eplIoType) {
        return mapByEplIoType.getOrDefault(eplIoType, null);
    }

    public static IoTypeEntity get(String name) {
        return mapByName.getOrDefault(name, null);
    }
}
