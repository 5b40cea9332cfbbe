/*
 * Fills bean objects from JSON by reflection: each field the class itself declares is set from the
 * JSON key with the same name. A nested array becomes an ArrayList of beans of the field's generic
 * element type, and a nested object a bean of the field's type. Any other value is stored as its
 * text. The two public methods run the same steps and call each other for nested values. A field
 * that fails to set is skipped with its exception printed, and the remaining fields are still
 * filled.
 */
package com.calnelix.utility;

import com.calnelix.askadoctor.Debug;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    // USE THIS FUNCTION FOR JSON OBJECTS
    @SuppressWarnings("unchecked")
    public Object parseJsonObject(Class objClass, JSONObject request_json_object) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Needs an accessible no-argument constructor; if there is none, the exception goes to the
        // caller instead of being caught per field.
        Object objObject = objClass.newInstance();
        // Only fields declared on this class, private ones included, hence setAccessible below;
        // inherited fields are never filled.
        Field field[] = objClass.getDeclaredFields();
        for (int i = 0; i < field.length; i++) {
            try {
                Field FieldName = field[i];
                String VariableName = FieldName.getName();
                // Logs each field name as it is matched against the JSON keys.
                Debug.out("VARIABLE NAME :" + VariableName);
                if (request_json_object.has(VariableName)) {
                    Object object = request_json_object.get(VariableName);
                    // A nested object fills a bean of the field's type, and an array of objects a
                    // List of the field's element type. Any other field type skips that field.
                    if (object instanceof JSONArray) {
                        JSONArray object_array = (JSONArray) object;
                        List<Object> list = new ArrayList<Object>();
                        for (int j = 0; j < object_array.length(); j++) {
                            // Each array element must be an object; an array of plain strings
                            // makes getJSONObject throw, so the field stays unset.
                            JSONObject object_json_object = object_array.getJSONObject(j);
                            // The field must be declared with a type argument, such as
                            // List<DoctorBean>; a raw List fails the cast and the field is
                            // skipped. A key holding two objects then yields a list of two
                            // DoctorBeans.
                            list.add(parseJsonArrayObject((Class) ((ParameterizedType) FieldName.getGenericType()).getActualTypeArguments()[0], object_json_object));
                        }
                        FieldName.setAccessible(true);
                        FieldName.set(objObject, list);
                    } else if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        FieldName.setAccessible(true);
                        FieldName.set(objObject, parseJsonObject(FieldName.getType(), jsonObject));
                    } else {
                        // getString gives the value as text, so a JSON number 42 is stored as
                        // "42".
                        String string = request_json_object.getString(VariableName);
                        FieldName.setAccessible(true);
                        FieldName.set(objObject, string);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return objObject;
    }

    // USE THIS FUNCTION FOR JSON ARRAY OBJECTS
    @SuppressWarnings("unchecked")
    public Object parseJsonArrayObject(Class objClass, JSONObject request_json_object) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Same steps as parseJsonObject, and it returns the filled bean in the same way.
        Object objBean = objClass.newInstance();
        Field field[] = objClass.getDeclaredFields();

        for (int i = 0; i < field.length; i++) {
            try {
                Field FieldName = field[i];
                // VARIABLE OR PARAMETER NAME
                String VariableName = FieldName.getName();
                Debug.out("VARIABLE NAME :" + VariableName);

                // A key absent from the JSON leaves the field at the value the constructor gave
                // it.
                if (request_json_object.has(VariableName)) {
                    Object object = request_json_object.get(VariableName);

                    if (object instanceof JSONArray) {
                        JSONArray object_array = (JSONArray) object;
                        List<Object> list = new ArrayList<Object>();
                        for (int j = 0; j < object_array.length(); j++) {
                            JSONObject object_json_object = object_array.getJSONObject(j);
                            list.add(parseJsonArrayObject((Class) ((ParameterizedType) FieldName.getGenericType()).getActualTypeArguments()[0], object_json_object));
                        }
                        FieldName.setAccessible(true);
                        FieldName.set(objBean, list);
                    } else if (object instanceof JSONObject) {
                        JSONObject jsonObject = (JSONObject) object;
                        FieldName.setAccessible(true);
                        FieldName.set(objBean, parseJsonObject(FieldName.getType(), jsonObject));
                    } else {
                        String string = request_json_object.getString(VariableName);
                        FieldName.setAccessible(true);
                        FieldName.set(objBean, string);
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return objBean;
    }
}
