package com.normerio.camera_ir_remote_plus.db;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ATable<T extends Enum<?>>
{	
	/** ---------------Enums Section---------------*/
	
	// Sort order
	public enum OrderType
	{
		ASC, DESC
	}
	
	// Type of selecting statements
	public enum SelectFunctions
	{
		FIRST, LAST, DISTINCT
	}
	
	// Functions to wrap every column with 
	public enum WheredFunctions
	{
		UPPER, LOWER, DATE
	}
	
	// Condition between column Type and value Type
	public enum CompareFunctions
	{
		Equal, In, Like, NotEqual, NotIn, GreaterEqual, Greater, LessEqual, Less, LikeLeft, LikeRight, LikeFull, Is, IsNot
	}
	
	// How a field value is written into SQL
	public enum ToSqlStringType
	{
		WithOutQuotes, WithQuotes, DateTime, Date
	}

	/** ---------------Fields Section---------------*/
	
	// SQL type of each field: Date or DateTime,
	// quoted objects or primitive types (int, double etc.)
	private Hashtable<T, ToSqlStringType> fields = new Hashtable<>();
	
	// Inserted fields with values
	private Map<T, Object> inserted = new HashMap<>();
	
	// Where fields with values
	private Map<T, Object> whered = new HashMap<>();
	
	// Functions to wrap where fields
	private Map<T, WheredFunctions> weredFunctions = new HashMap<>();
	
	// Condition between where field value
	private Hashtable<T, CompareFunctions> compareFunctions = new Hashtable<>();
	
	// To change column name in result table;
	private Hashtable<T, String> aliases = new Hashtable<>();
	
	private List<T> orderFields = new ArrayList<>();

	/** ---------------Protected Section---------------*/
	
	// Load fields from inheriting 
	protected abstract void initFields(Hashtable<T, ToSqlStringType> fields);
	
	// Name of the database table
	protected abstract String tableName();

	/** ---------------Private Section---------------*/
	
	// Finds the field by its name ignoring case
	private T getFieldByName(String name)
	{
		for(T field : fields.keySet())
		{
			String fieldName = field.name();
			
			if (fieldName.equalsIgnoreCase(name))
			{
				return field;
			}
		}
		
		return null;
	}
	
	/** ---------------Public Section---------------*/
	
	public ATable()
	{
		initFields(fields);
	}
	
	public int getInsertedSize()
	{
		return inserted.size();
	}
	
	// Add field with value only if value not empty or null
	public ATable<T> insertNotNull(T field, Object value)
	{
		if (AConverter.isNotNullOrEmpty(value))
		{
			set(field, value);
		}
		
		return this;
	}
	
	public Object get(T key)
	{
		return (inserted.containsKey(key)) ? inserted.get(key) : null;
	}
	
	// Insert field to SQL Insert
	public ATable<T> set(T elem, Object value)
	{
		return setValue(elem, value, inserted);
	}
	
	// Set value by field name ignoring case
	public ATable<T> set(String elem, Object value)
	{
		T field = getFieldByName(elem);
		
		return (field != null) ? setValue(field, value, inserted) : this;
	}
	
	// If inserted fields was added before
	// It DOES NOT cleared automatically
	public String insert()
	{
		return (inserted.size() <= 0) ? null : "INSERT INTO " + tableName() + " ( "
				+ AConverter.ToString(inserted.keySet(), ", ") + " ) VALUES ( "
				+ toSqlString(inserted, ", ") + " )";
	}
	
	// If inserted fields was added before
	// It DOES NOT cleared automatically
	public String update()
	{
		return (inserted.size() <= 0) ? "" : updateSQL();
	}
	
	private String updateSQL() 
	{
		String sql = "";
		if (inserted.size() <= 0) {
		   sql = "";
		} else {
			Set<T> keys = inserted.keySet();
            String[] conditions = new String[keys.size()];
            int i = 0;
            for (T key : inserted.keySet()) {
                conditions[i++] = key + " = " + getValue(key, inserted, null);
            }
             
			sql = "UPDATE " + tableName() + " SET " + AConverter.ToString(conditions,", ")+ where();
		}
        return sql;
    }
 
	// If inserted fields was added before
	// It DOES NOT cleared automatically
	public String insertFromSelect(String select, T... fields)
	{
		String query = AConverter.ToString(fields, ", ");
		return insertFromSelect(select, query);
	}
	
	public String insertFromSelect(String select, String fields)
	{
		return (AConverter.isNullOrEmpty(fields)) ? fields : "INSERT INTO " + tableName()
				+ " ( " + fields + " ) " + select;
	}
	
	// Add where condition only if value not empty or null
	public ATable<T> notNullWhere(T field, Object value)
	{
		if (AConverter.isNotNullOrEmpty(value))
		{
			where(field, value, null);
		}
		return this;
	}
	
	// Insert field and value to where clause
	// And point how it must wrapped and compared 
	public ATable<T> where(T field, Object value, WheredFunctions function, CompareFunctions compareFunction)
	{
		setValue(field, function, weredFunctions);
		return where(field, value, compareFunction);
	}
	
	// Insert field and value to where clause
	// And point how it must compared; null means Equal
	public ATable<T> where(T field, Object value, CompareFunctions function)
	{
		if (function == null)
		{
			function = CompareFunctions.Equal;
		}
		setValue(field, wrapInPercents(value, function), whered);
		setValue(field, function, compareFunctions);
		return this;
	}
	
	// Insert field and value to where clause
	// Template function
	public ATable<T> where(T field, Object value)
	{
		setValue(field, wrapInPercents(value, CompareFunctions.Equal), whered);
		setValue(field, CompareFunctions.Equal, compareFunctions);
		return this;
	}
	
	// Insert field and value to where clause, or "IS NULL" for empty value
	// Template function
	public ATable<T> whereIsNull(T field, Object value)
	{
		return (AConverter.isNotNullOrEmpty(value)) ? where(field, value, null) : where(field, "NULL", CompareFunctions.Is);
	}
	
	// Insert field and value to where clause only for not empty objects
	// Template function
	public ATable<T> whereIgnoreEmpty(T field, Object value)
	{
		 return (AConverter.isNotNullOrEmpty(value)) ? where(field, value, null) : this;
	}
	
	private String getFieldWithFunction(T elem)
	{
		return (weredFunctions.get(elem) != null) ? " " + weredFunctions.get(elem) + AConverter.WrapInBrackets(elem) : elem.toString();
	}
	
	
	// If where fields were added before they are NOT cleared automatically
	private String where()
	{
		
		String sql = "";
		if (whered.size() <= 0) {
		   sql = "";
		} else {
			Set<T> keys = whered.keySet();
            String[] conditions = new String[keys.size()];
            int i = 0;
            for (T key : keys) {
                conditions[i++] = getFieldWithFunction(key) + toSqlString(compareFunctions.get(key)) + getValue(key, whered, compareFunctions.get(key));
            }
             
			sql = " WHERE " + AConverter.ToString(conditions, " AND ");
		}
        return sql;
	}
	
	// Insert to where where conditions between two dates
	public String between(T field, Date firstDate, Date secondDate, String query, boolean isAND, boolean maxNow)
	{
		return insertWhereToQuery(query, isAND) + between(field, firstDate, secondDate, maxNow);
	}

	// will add to query for WHERE expression with AND, OR or only WHERE
	protected static String insertWhereToQuery(String query, boolean isAND)
	{
		return query + ((query.contains("WHERE")) ? ((isAND) ? " AND " : " OR ") : " WHERE ");
	}

	// Insert to where where conditions between two dates
	// Returns only where contents without WHERE
	private String between(T field, Date firstDate, Date secondDate, boolean maxNow)
	{
		Date fDate = AConverter.TimeMin(firstDate);
		Date sDate = (maxNow) ? AConverter.TimeMaxNow(secondDate) : AConverter.TimeMax(secondDate);
		
		return field + " BETWEEN " + paramToString(fDate, fields.get(field), null) + " AND "
				+ paramToString(sDate, fields.get(field), null);
	}
	
	// Makes "12, 1" from list of fields and values in the hashtable
	private String toSqlString(Map<T, Object> values, String delemiter)
	{
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<T, Object>> iter = values.entrySet().iterator();
		while (iter.hasNext())
		{
			Map.Entry<T, Object> e = iter.next();
			sb.append(getValue(e.getKey(), values, null));
			sb.append(delemiter);
		}

		return AConverter.getString(delemiter, sb);
	}
	
	private String toSqlString(CompareFunctions whereFunctions)
	{
		String result = "";
		switch (whereFunctions)
		{
			case Equal:
				result = " = ";
				break;
			case In:
				result = " IN ";
				break;
			case Like:
				result = " LIKE ";
				break;
			case NotEqual:
				result = " <> ";
				break;
			case NotIn:
				result = " NOT IN ";
				break;
			case Greater:
				result = " > ";
				break;
			case GreaterEqual:
				result = " >= ";
				break;
			case Less:
				result = " < ";
				break;
			case LessEqual:
				result = " <= ";
				break;
			case Is:
				result = " IS ";
				break;
			case IsNot:
				result = " IS NOT ";
				break;
			case LikeFull:
			case LikeLeft:
			case LikeRight:
				result = " LIKE ";	
				break;
		}
		
		return result;
	}
	
	public String delete()
	{
		return "DELETE " + from() + where();
	}
	
	public String count()
	{
		return "SELECT COUNT(*) AS "+ AConverter.COUNT_COLUMN_NAME + from() + where();
	}
	
	public String from()
	{
		return " FROM " + tableName() + " ";
	}
	
	// Selects given fields, or "*" if none
	public String select(T... fields)
	{
		return select("", fields);
	}
	
	// Can send constants after select
	public String select(String postSelectString, T... fields) 
	{
		return select(postSelectString, ", ", fields);
	}
	
	// Can send constants after select and customize functions with columns
	public String select(SelectFunctions function, Object separator, T... fields)
	{
		return select(function.toString(), separator, fields);
	}
	
	// Converting from enum to columns names happened here
	private String select(Object postSelectString, Object separator, T... fields) 
	{
		String selectedFields = (fields != null && fields.length > 0) ? getFields(fields) : " * ";
			return selectWithConstants(postSelectString, separator) + selectedFields + from() + where() + orderBy();
	}
	
	
   
	// Adds alias to the selected column
	public ATable<T> addAliace(T field, Object aliase)
	{
		if (aliases.containsKey(field))
		{
			aliases.remove(field);
		}
		
		aliases.put(field, AConverter.ObjectToString(aliase));
		return this;
	}
	
	private String[] getAliases(T[] fields) 
	{
		String[] result = new String[fields.length];
		int i = 0;
		
		for(T field : fields)
		{
			result[i++] = (aliases.containsKey(field)) ?  field + " AS " + aliases.get(field) : field.toString();
		}
		
		return result;
	}
	
	// Send list of field to select statement
	private String getFields(T[] selectedFields)
	{
		String[] elems = getAliases(selectedFields);
		return AConverter.ToString(elems, ", ");
	}
	
	private static String selectWithConstants(Object postSelectString, Object delimeter)
	{
		return "SELECT " + ((AConverter.isNotNullOrEmpty(postSelectString)) ? " " + postSelectString
				+ " " + AConverter.ObjectToString(delimeter) : "");	
	}
	
	// Adds one column to order of select statements
	public ATable<T> addOrder(T name)
	{
		orderFields.add(name);
		return this;
	}
	
	// Makes part of select statement like: ORDER BY field1, field2
	private String orderBy()
	{
		String fields = AConverter.ToString(orderFields, ", ");
		return (AConverter.isNullOrEmpty(fields)) ? fields : " ORDER BY " + fields;
	}
	
	/** ---------------Value's Section---------------*/
	
	// Generic method to set value into field
	private <V> ATable<T> setValue(T key, V value, Map<T, V> result)
	{
		if (result.containsKey(key))
		{
			result.remove(key);
		}
		
		result.put(key, value);
		return this;
	}
	
	// Returns the value of the field converted to db string, or "NULL"
	private Object getValue(T elem, Map<T, Object> values, CompareFunctions whereFunction)
	{
		return (values.containsKey(elem) && values.get(elem) != null) ? paramToString(values.get(elem),
				fields.get(elem), whereFunction) : "NULL";
	}

	// Method that decide how value must Converted to db string depending on value UI type
	private String paramToString(Object value, ToSqlStringType type, CompareFunctions function)
	{
		if (function == null)
		{
			function = CompareFunctions.Equal;
		}
		
		String result = "";
		if (value.toString().equalsIgnoreCase("NULL"))
		{
			result = "NULL";
		}
		else if (CompareFunctions.In == function || CompareFunctions.NotIn == function)
		{
			result = AConverter.WrapInBrackets(value);
		} else
		{		

			String paramType = value.getClass().getSimpleName().toLowerCase();
			switch (type)
			{
				case WithQuotes:
					if (paramType.contains("boolean"))
					{
						value = (Boolean.valueOf(value.toString())) ? "t" : "f";
					}
					result = AConverter.WrapInQuotes(value);
					break;
				case DateTime:
					result = (value instanceof Date) ? AConverter.WrapInQuotes(AConverter.ToDBString((Date) value, false)) : AConverter.WrapInQuotes(value);
					break;
				case Date:
					result = (value instanceof Date) ? AConverter.WrapInQuotes(AConverter.ToDBString((Date) value, true)) : AConverter.WrapInQuotes(value);
					break;
				default:
					if (paramType.contains("double"))
					{
						double val = Double.valueOf(value.toString());
						result = AConverter.ToDBString(val);
						break;
					} else if (paramType.contains("float"))
					{
						float val = Float.valueOf(value.toString());
						result = AConverter.ToDBString(val);
						break;
					}
					result = value.toString();
					break;
			}
		}

		return result;
	}

	private Object wrapInPercents(Object value, CompareFunctions compare)
	{
		switch(compare)
		{
			case LikeLeft:
				value = "%" + value;
				break;
			case LikeRight:
				value = value + "%";
				break;
			case LikeFull:
				value = "%" + value + "%";
				break;
			default:
				break;
		}
		return value;
	}
	
	public ATable<T> clearInserted(T field)
	{
		return clear(field, inserted);
	}

	public ATable<T> clearWhere(T field)
	{
			clear(field, weredFunctions);
			return clear(field, whered);
	}

	private <V> ATable<T> clear(T field, Map<T, V> values)
	{
		if (values.containsKey(field))
		{
			values.remove(field);
		}
		
		return this;
	}
	
	public static class AConverter
	{
		public static final String COUNT_COLUMN_NAME = "count_column";
		public static final String EMPTY = "";
		
		public static boolean isNullOrEmpty(Object value)
		{
			return (value == null || ObjectToString(value).isEmpty());
		}

		public static boolean isNotNullOrEmpty(Object value)
		{
			return !isNullOrEmpty(value);
		}

		public static <A> String ToString(A[] elems, String delimeter)
		{
			StringBuilder result = new StringBuilder();
			for (A str : elems)
			{
				result.append(str.toString());
				result.append(delimeter);
			}
			return getString(delimeter, result);
		}
			
		public static <A> String ToString(Iterable<A> elems, String delimeter)
		{
			StringBuilder result = new StringBuilder();
			for (A str : elems)
			{
				result.append(str.toString());
				result.append(delimeter);
			}
			return getString(delimeter, result);
		}
		
		public static String getString(String delimeter, StringBuilder result)
		{
			String string = result.toString();
			if (!isNullOrEmpty(string))
			{
				string = trimTail(string, delimeter);
			}
			return string;
		}
		
		public static String trimTail(String line, String tail)
		{
			return (!isNullOrEmpty(tail)) ? line.substring(0, line.lastIndexOf(tail)) : line;
		}

		public static String WrapInQuotes(Object value)
		{
			return " \'" + ObjectToString(value).replace("'", "''") + "\' ";
		}

		public static String WrapInBrackets(Object value)
		{
			return " (" + ObjectToString(value) + ") ";
		}
		
		public static String ObjectToString(Object value)
		{
			if (value == null)
			{
				value = EMPTY;
			}
			return value.toString().trim();
		}
		
		public static Date TimeMin(Date dtime)
		{
			return new Date(dtime.getYear(), dtime.getMonth(), dtime.getDate(), 0, 0, 0);
		}
		
		public static Date TimeMax(Date dtime)
		{
			return new Date(dtime.getYear(), dtime.getMonth(), dtime.getDate(), 23, 59, 59);
		}
		
		public static Date TimeMaxNow(Date dtime)
		{
			Date res = AConverter.TimeMax(dtime);
			
			if(new Date().before(res))
			{
				return new Date();
			}
			
			return res;
		}
		
		public static String ToDBString(double value)
		{	
			return String.valueOf(value);
		}
		
		public static String ToDBString(float value)
		{
			return String.valueOf(value);
		}

		public static String ToDBString(Date value, boolean isDateOnly)
		{
			DateFormat format = new SimpleDateFormat((isDateOnly) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
			return format.format(value);
		}
		
		public static Date FromDBString(String value, boolean isDateOnly)
		{
			try
			{
				DateFormat format = new SimpleDateFormat((isDateOnly) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss");
				return format.parse(value);
			} 
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}
	
	
}
