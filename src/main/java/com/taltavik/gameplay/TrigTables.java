package com.taltavik.gameplay;

/**
 * sin, cos and tan lookup tables for whole degrees from 0 to 90, filled once when the class loads.
 */
public class TrigTables {

	//+1 because max angle is inclusive
	static float[] sinTable = new float[90 + 1];
	static float[] cosTable = new float[90 + 1];
	static float[] tanTable = new float[90 + 1];

	static
	{
		for (int i = 0; i <= 90; i++) // +1 because max angle is inclusive
		{
			sinTable[i] = (float) Math.sin(i * Math.PI / 180);
			cosTable[i] = (float) Math.cos(i * Math.PI / 180);
			// Math.PI/2 is not exact, so tanTable[90] holds a very large finite value rather than
			// infinity.
			tanTable[i] = (float) Math.tan(i * Math.PI / 180);
		}
	}

	//return a new larger array, keeping all previous entries
	public static Object[] extendArray(Object[] array, int size)
	{
	   // size is the number of extra slots. Existing references are copied and the new slots are
	   // null.
	   Object[] tempArray = new Object[array.length + size];
	   System.arraycopy(array, 0, tempArray, 0, array.length);  
	   return tempArray;
	}
	
}
