package app.request;

import java.util.HashMap;

/**
 * Body parameters of an API request; a List value repeats its key.
 */
public class ApiParams extends HashMap<String, Object> {
}
