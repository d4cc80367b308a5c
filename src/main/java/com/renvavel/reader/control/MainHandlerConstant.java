/*
 * Integer codes collected in an interface, so classes that implement it or refer to it share them
 * by name.
 */
package com.renvavel.reader.control;

public interface MainHandlerConstant {
	int PRINT = 0;

	int UI_CHANGE_INPUT_TEXT_SELECTION = 1;
	int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;

	int INIT_SUCCESS = 2;

	int PlayFinish = 3;
}
