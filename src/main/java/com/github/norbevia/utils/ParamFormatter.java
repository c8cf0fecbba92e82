package com.github.norbevia.utils;

/**
 * Formatting of URL parameters.
 * 
 */
public class ParamFormatter {

	/**
	 * Appends a URL parameter to a string.
	 * 
	 * @param params The string to which the URL parameter will be added.
	 * @param name The name of the URL parameter.
	 * @param value The value of the URL parameter.
	 * @return A URL with the given parameter appended.
	 */
	public static String addParameter(String params, String name, String value) {
		assert(params != null);
		// Null, empty and "-1" values count as unset, so the parameter is left out and params
		// comes back unchanged.
		if (value != null && !value.equals("") && !value.equals("-1"))
			return params.concat("&" + name + "=" + value);
		return params;
	}

}
