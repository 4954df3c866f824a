package org.obnomex.util.db;

import com.sun.rowset.WebRowSetImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.WebRowSet;

import org.hibernate.Query;
import org.hibernate.StatelessSession;
import org.hibernate.Transaction;
import org.obnomex.ormapping.util.HibernateUtils;
import org.obnomex.util.error.DatabaseNotAvailableException;
import org.obnomex.util.load.revision.AbstractFileSetRevisionInfo;
import org.obnomex.util.logging.PdbLogger;
import org.obnomex.util.web.StringUtility;

public class QueryLookupValues {
	
	/**
	 * Cannot allow a semicolon in native sql
	 * @param sqlStatement
	 * @return the cleaned statement, or an empty string if it still contains a semicolon
	 */
	public static String checkSql(String sqlStatement)
	{  if (sqlStatement == null) return "";	
		String ans = StringUtility.removeCrLf(sqlStatement);
		ans  = ans.trim();
		if (ans.endsWith(";"))
			ans = ans.substring(0,ans.length()-1);
      if (ans.indexOf(';') >=0)
      	return "";
      return ans;		
	}
		
    /** 
    * @param fullClassName -- the mapped class to query
    * @param columnName   -- the property to select
    * @return SortedSet containing the lookup values.
    * Null values are suppressed in this routine.
    * 
    */
   public static SortedSet<String> lookup(String fullClassName, String columnName)
   {  SortedSet<String> lookupValues = new TreeSet<String>();
      String hqlStatement = null;      
      StatelessSession s = null;
      try
      { 
 		  s = HibernateUtils.getStatelessSession();    	 
          hqlStatement = new StringBuilder("SELECT  ").append(columnName).append("  FROM  ").append(fullClassName).toString();
              List cnList = s.createQuery(hqlStatement).list();
              
    	  ListIterator li = cnList.listIterator();
    	  String aVal = null;
          while(li.hasNext())
    	  { 
    		  aVal = (String)li.next();
    		  if (aVal == null) continue;
    		  lookupValues.add(aVal);
    	  }                 
          s.close();
          return lookupValues;
      }            
      catch(Exception e)      
      { 
		HibernateUtils.HandleHibernateException(s, e);		
        throw new RuntimeException("Could not access database table, col: " + columnName+"  " + fullClassName + e.getMessage());     
      }            
   }     
   
   /*
    * This returns a sorted map consisting of a key and the list of attached values for that key.
    * In otherwords, the value set is 'flattened', so that only one value is listed per key.
    */   
   public static SortedMap lookupMap(String fullClassName, String keyColumnName, String valueColumnName, boolean flatten)
   {  if (!flatten) 
	   return lookupMap(fullClassName, keyColumnName, valueColumnName); 
      SortedMap lookupValues = new TreeMap();
      String hqlStatement = null;      
      StatelessSession s = null;
      try
      {          hqlStatement = new StringBuilder("SELECT  ").append(keyColumnName).append(", ").append(valueColumnName)
    	                       .append("  FROM  ").append(fullClassName).append(" where ").append(keyColumnName).append(" is not null ")
    	                        .append("order by ").append(keyColumnName).toString();
    	  PdbLogger.debug(new StringBuilder("SQL: ").append(hqlStatement).toString());
    	  PdbLogger.debug("inside lookup (tableName, keyColumnName, valueColumnName, true), getting a connection");
 		  s = HibernateUtils.getStatelessSession();    	 
          List cnList = s.createQuery(hqlStatement).list();

    	  ListIterator li = cnList.listIterator();
    	  String oldKey = "-1";
    	  String aKey=null; String aVal=null;
    	  Object[] fldObjs; 
    	  StringBuffer aList = new StringBuffer();
          while(li.hasNext())
    	  { fldObjs = (Object[])li.next();
    	    aKey = (String)fldObjs[0];
    	    aVal = (String)fldObjs[1];
    	    if (!aKey.equals(oldKey))
    	    {  if (!oldKey.equals("-1"))
    	    	  lookupValues.put(oldKey,aList.toString());
    		   aList.setLength(0);
    		   oldKey = aKey;
    	    }
			if (aList.length() > 0)
			  aList.append(", ");
			aList.append(aVal);
    	  }
          s.close();
          if (!oldKey.equals("-1"))
			  lookupValues.put(oldKey,aList.toString());
          return lookupValues;
      }            
      catch(Exception e)      
      { 
      		 HibernateUtils.HandleHibernateException(s, e);	
    	  throw new RuntimeException("HQL problem: " + e.getMessage());
      }      
   }     
   
   
   /*
    * This method returns has Keys and Values where the Values sorted Set consists of all the values 
    * associated with a key.
    * Repeated occurrences are not permitted in the Set for the given key. 
    * @param fullClassName:  E.g. org.obnomex.derived.TestTable
    * @param keyColumnName: Column from table to that this map will be paired to, e.g. through use of the col value this is 'keyed' or 'indexed'
    * @param valueColumnName: Column from the table from which the values will come from and will be attached to the key
    */
   public static SortedMap lookupMap(String fullClassName, String keyColumnName, String valueColumnName)
   {   return lookupMap(fullClassName, keyColumnName, valueColumnName, "");
   }     
    
   public static SortedMap lookupMap(String fullClassName, String keyColumnName, String valueColumnName, String whereClause)
   {   return lookupMap(fullClassName, keyColumnName, valueColumnName, whereClause, true); 
   }
   
   public static SortedMap lookupMap(String fullClassName, String keyColumnName, String valueColumnName, String whereClause, boolean distinct)
   {  SortedMap lookupValues = new TreeMap();
      StringBuffer hqlStatement = new StringBuffer("SELECT  ");
      StatelessSession s = null;
      Object[] fldObjs;     
      try
      { s = HibernateUtils.getStatelessSession();
          if (distinct)
        	  hqlStatement.append(" distinct ");
          hqlStatement.append(keyColumnName);
          hqlStatement.append(", ");
          hqlStatement.append(valueColumnName);
          hqlStatement.append("  FROM  ");
          hqlStatement.append(fullClassName);    	  
          if ((whereClause != null) && (whereClause.trim().length() > 0))
          {  hqlStatement.append(" where ");   
             hqlStatement.append(whereClause);
          }
          hqlStatement.append(" order by ");
          hqlStatement.append(keyColumnName);
          if(PdbLogger.isDebugOn())
          {	  PdbLogger.debug(new StringBuilder("HQL: ").append(hqlStatement).toString());    	 
    	  PdbLogger.debug("inside lookup (tableName, keyColumnName, valueColumnName), getting a connection");
          }

          List cnList = s.createQuery(hqlStatement.toString()).list();
    	  
    	  ListIterator li = cnList.listIterator();
    	  String oldKey = "~~~~~~~```~~~~~~~~";
    	  String aKey; String aVal;
    	  SortedSet aList = null;
    	  while(li.hasNext())
    	  {  fldObjs = (Object[])li.next();
    	     aKey = (String)fldObjs[0];
    	     if (aKey == null) continue; // get rid of null keys
    	     aVal = (String)fldObjs[1];
    	     if (!oldKey.equals(aKey))
    	     {  if (aList != null && oldKey != null)
    	           lookupValues.put(oldKey, aList);
    	        aList = new TreeSet();         
    		   oldKey = aKey;
    	     }
    	     if (aVal != null)
    	        aList.add(aVal);
    	  }
          s.close(); 
          if (aList != null)
		     lookupValues.put(oldKey,aList);
          
          return lookupValues;    
      }            
      catch(Exception e)      
      {		HibernateUtils.HandleHibernateException(s, e);	  
    	  throw new RuntimeException("HQL problem: " + e.getMessage());     
      }       
   }   	
   
   /*
    * returns a keyed map where the key column and value are self defined in the sql 
    * select statement.
    */
   public static SortedMap lookupMapForParm(String hqlStatement, String parm)
   {  SortedMap lookupValues = new TreeMap();
      StatelessSession s = null;
      Object[] fldObjs;   
      Object objOne = null;
      Object objTwo = null;
      try
      { 
 		  s = HibernateUtils.getStatelessSession();    
 		  Query q = s.createQuery(hqlStatement);
          if (parm != null)
             q.setString(0,parm);          
          List cnList = q.list();
    	  ListIterator li = cnList.listIterator();
          while(li.hasNext())
    	  {  fldObjs = (Object[])li.next();
    	     objOne   = fldObjs[0];
    	     objTwo = fldObjs[1];
    	     if ((objOne == null) || (objTwo == null))continue; // get rid of null keys and values
    	     lookupValues.put(objOne, objTwo);    
    	  }
          s.close();
          return lookupValues; 
      }            
      catch(Exception e)      
      {		
    	HibernateUtils.HandleHibernateException(s, e);	  
    	throw new RuntimeException("HQL problem: " + hqlStatement + " -- " + e.getMessage());     
      }       
   }
   
   /*
    * returns a keyed map where the key column and value are self defined in the sql 
    * select statement.
    */
   public static SortedMap lookupMap(String hqlStatement)
   { return lookupMapForParm(hqlStatement, null);      
   }
      
   public static SortedSet lookupHql(String hqlStatement)
   { return lookupHql(hqlStatement,null);
   }
   
   public static SortedSet lookupHql(String hqlStatement, String parm)
   {
      SortedSet lookupValues = new TreeSet();
      StatelessSession s = null;
      try
      { 
 		  s  = HibernateUtils.getStatelessSession();     
 		  Query q = s.createQuery(hqlStatement);
 		  if (parm != null)
 	         q.setString(0,parm);
         List cnList = q.list(); 
    	  ListIterator li = cnList.listIterator();
          while(li.hasNext())
          { Object o = li.next();
    	    if (o != null) lookupValues.add((String)o);
          }
          s.close();  
          return lookupValues;
      }            
      catch(Exception e)      
      {		HibernateUtils.HandleHibernateException(s, e);	  
    	  throw new RuntimeException("SQL problem: " + e.getMessage());     
      }            
   }
   
   /**
    * lookup -- a general SQL lookup function that delivers a SortedSet
    * @param sqlStatement -- the SQL to run, should return only one column
    * @return a SortedSet consisting of all the strings that were returned from the query
    * @throws SQLException
    * @throws DatabaseNotAvailableException
    */
   public static SortedSet lookup(String sqlStatement)
   throws SQLException, DatabaseNotAvailableException
   {
      SortedSet lookupValues = new TreeSet();
      PreparedStatement preparedStatement = null;
      ResultSet resultSet = null;
      StatelessSession s  = null;
      try
      { 
 		  s = HibernateUtils.getStatelessSession();    
    	  PdbLogger.debug("inside lookup (sqlStatement), getting a connection");
          preparedStatement = s.connection().prepareStatement(checkSql(sqlStatement));                   
          resultSet = preparedStatement.executeQuery();
          while(resultSet.next())
          {  String aVal = resultSet.getString(1);
   	         if (aVal != null) lookupValues.add(aVal);
          }
          resultSet.close();
          resultSet = null;
          preparedStatement.close();
          preparedStatement = null;
          s.close();
          return lookupValues;
      }            
      catch(Exception e)      
      { 	HibernateUtils.HandleHibernateException(s, e);
		try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
		try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}		
    	  throw new SQLException("SQL problem: " + sqlStatement+ " -- " + e.getMessage());     
      }            
   }
    
   /** 
    * @param tableName -- e.g. "chem_comp"
    * @param columnNames -- e.g. {"id", "_chem_comp.three_letter_code"}
    * @param orderBy -- can pass null here to indicate no ordering
    * @param whereClause -- the condition appended after WHERE, used as given
    * @return CachedRowSet containing all of the columns of data requested.
    */
   public static CachedRowSet lookup(String tableName,
                  String[] columnNames,
                  String orderBy,
                  String whereClause)
                  throws SQLException
   { 
	  StatelessSession s = null;
      CachedRowSet ans = null;
      StringBuffer selectClause = new StringBuffer("SELECT ");
      ResultSet resultSet = null;
      Statement stmt= null;
      
      for (int i = 0; i < columnNames.length; i++)
      {
         if (i != 0)
            selectClause.append(", ");
         selectClause.append(columnNames[i]);
      }
      
      String sqlStatement = selectClause.toString() + "  FROM  "+ tableName;
      sqlStatement += " WHERE " + whereClause;  
      
      if (orderBy != null)
      {     
         sqlStatement += "\n  Order By " + orderBy;
      }
      
      try
      {
    	 if (PdbLogger.isDebugOn())
    	 { PdbLogger.debug("inside lookup (tableName, columnNames, orderBy, whereClause), getting a connection");
      
           PdbLogger.debug("sqlStatement:  " + sqlStatement);
    	 }
         s = HibernateUtils.getStatelessSession();
         stmt = s.connection().createStatement();                       
         resultSet = stmt.executeQuery(checkSql(sqlStatement));
         ans = getRowSet(resultSet);
         resultSet.close();
         resultSet = null;
         stmt.close();
         stmt = null;
         s.close();
         s = null;
         return ans;
      }            
      catch(Exception e)      
      {   
          try{if (resultSet != null) resultSet.close();}catch(Exception ec){PdbLogger.ignoringError(ec);}
      	  try{if (stmt != null) stmt.close();}      catch(Exception ec){PdbLogger.ignoringError(ec);}          
          HibernateUtils.HandleHibernateException(s, e);		   
          throw new SQLException("Could not access database table: " 
             + tableName + e.getMessage());   
      }            
   }
   
 
   /** 
    * @param tableName -- e.g. "chem_comp"
    * @param columnNames -- e.g. {"id", "_chem_comp.three_letter_code"}
    * @param orderBy -- can pass null here to indicate no ordering
    * @param whereClause -- should be a parameterized query (for security and for better performance)
    *    with just one parameter.  Example:  id = ? and three_letter_code = 'DA' 
    * @param sqlBinding -- the binding value for the parameter in the query.
    * @return CachedRowSet containing all of the columns of data requested.
    */
   public static CachedRowSet lookup(String tableName,
                  String[] columnNames,
                  String orderBy,
                  String whereClause,
                  String sqlBinding)
                  throws SQLException, DatabaseNotAvailableException
   {
      StringBuffer sqlStatement = new StringBuffer("SELECT ");
      ResultSet resultSet = null;
      PreparedStatement preparedStatement = null;
      StatelessSession s = null;
      CachedRowSet ans = null;
      try
      { 
 		 s = HibernateUtils.getStatelessSession();     
	
        for (int i = 0; i < columnNames.length; i++)
        {
           if (i != 0)
              sqlStatement.append(", ");
           sqlStatement.append(columnNames[i]);
        }
      
        sqlStatement.append("  FROM  ");
        sqlStatement.append(tableName);
        sqlStatement.append(" WHERE ");
        sqlStatement.append(whereClause);    	  
      
      
        if (orderBy != null)
        {     
           sqlStatement.append("\n  Order By ");
           sqlStatement.append(orderBy);
        }
        
        if(PdbLogger.isDebugOn())
        {
		  PdbLogger.debug("inside lookup (tableName, columnNames, orderBy, whereClause, sqlBinding), getting a connection");
		  PdbLogger.debug("sqlStatement:  " + sqlStatement);
        }
		  
        preparedStatement = s.connection().prepareStatement(checkSql(sqlStatement.toString()));         
      	preparedStatement.setString(1,sqlBinding);
      	
         resultSet = preparedStatement.executeQuery();
         ans = getRowSet(resultSet);
         resultSet.close();
         resultSet = null;
         preparedStatement.close();
         preparedStatement = null;
         s.close();
         return ans;
      }            
      catch(Exception e)      
      {HibernateUtils.HandleHibernateException(s, e);
		try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
		try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}    
          throw new SQLException("Could not access database table: " 
             + tableName + e.getMessage());   
      }            
   }
   
   /*
    * provided to be used through the hibernate session.
    */
   public static int executeUpdateNativeSQL(String sqlStatement)
   {  StatelessSession s = null;
	  Transaction tx = null;
	   Statement aStatement = null;
	   int rowsAffected = 0;
	   try
		{
		   s = HibernateUtils.getStatelessSession();       
		   aStatement = s.connection().createStatement();                
		   tx = s.beginTransaction(); 
		   rowsAffected = aStatement.executeUpdate(checkSql(sqlStatement));  
		   tx.commit();         
		   aStatement.close();
		   aStatement = null;
		   s.close();
	     return rowsAffected;
		} catch(Exception e)
		{	 
			if (tx != null) tx.rollback();
			try{if (aStatement != null) aStatement.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}      
			HibernateUtils.HandleHibernateException(s, e, true);
			throw new RuntimeException("Error in SQL query " + sqlStatement + e.getMessage());     
		}	               
   	  	   
   }
      
   /**
    * querySql -- a general SQL lookup function that delivers a CachedRowSet
    * @param sqlStatement -- the SQL to run
    * @param connection -- the connection to run it on
    * @return a CachedRowSet consisting of all the resultset columns that were returned from the query
    * @throws SQLException
    */
   public static CachedRowSet querySql(String sqlStatement, Connection connection)
      throws SQLException, DatabaseNotAvailableException 
   {
      CachedRowSet ans = null;
      ResultSet resultSet = null;
      PreparedStatement preparedStatement = null;
    
      try
      {         
      PdbLogger.debug("sqlStatement:  " + sqlStatement);
      preparedStatement = connection.prepareStatement(checkSql(sqlStatement));       

      resultSet = preparedStatement.executeQuery();
      ans = getRowSet(resultSet);
      resultSet.close();
      resultSet = null;
      preparedStatement.close();
      preparedStatement = null;
      
      return ans;
      }
      catch(SQLException se)      
      {
    	  try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
   		try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}      	 
    	
        throw new SQLException("Error in SQL query " + sqlStatement + se.getMessage());   
      }
   }
   
   /*
    * provided to be used instead of lookup.
    */
   public static int queryCount(String fullClassName, String whereClause)
   { 
   	if (fullClassName == null  || fullClassName.trim().length() == 0)
   		return 0;
   	 String hql = new StringBuilder("select count(*) from  ").append(fullClassName).toString();    	  
     if ((whereClause != null) && (whereClause.trim().length() > 0))
       hql = new StringBuilder(hql).append(" where ").append(whereClause.trim()).toString();       
   	return queryCount(hql);
   }

   /*
    * provided to be used instead of lookup.
    */
   public static int queryCount(String hql)
   { return queryCountWithParm(hql, null);
   }

   /*
    * provided to be used instead of lookup.
    */
   public static int queryCountWithParm(String hql, String parm)
   {  int ans = 0;
      StatelessSession s = null;
      try
      {  s = HibernateUtils.getStatelessSession();    
         Query q = s.createQuery(hql);
         if (parm != null) 
        	 q.setString(0,parm);
         
         Object count = q.uniqueResult();
         if (count != null)
         {  if (count instanceof Long) ans = ((Long)count).intValue();
            if (count instanceof Integer) ans = ((Integer)count).intValue();
         }    
         s.close();
      }            
      catch(Exception e)      
      { 
   	   HibernateUtils.HandleHibernateException(s, e);
   	   PdbLogger.ignoringError(e);
      }
      return ans;
   }
   
   public static int queryCountWithParmList(String hql, String parmName, Collection c)
   {  int ans = 0;
      StatelessSession s = null;
      try
      {  s = HibernateUtils.getStatelessSession();    
         Query q = s.createQuery(hql);
         if (( c != null) && (parmName != null))
        	q.setParameterList(parmName,c);
         
         Object count = q.uniqueResult();
         if (count != null)
         {  if (count instanceof Long) ans = ((Long)count).intValue();
            if (count instanceof Integer) ans = ((Integer)count).intValue();
         }    
         s.close();
      }            
      catch(Exception e)      
      { 
   	   HibernateUtils.HandleHibernateException(s, e);
   	   PdbLogger.ignoringError(e);
      }
      return ans;
   }

   /**
    * Run a native SQL query to return just one integer.
    * @param sSql -- a SQL statement with only one column in the returned result
    * @return int = the one value of the one column.
    */
   public static int queryCountNativeSql(String sSql)
   {	ResultSet  rs = null;
   		int ans = 0;
   		try
       	{  rs = querySql(sSql);      
   		   if (rs.next())
   			 ans = rs.getInt(1);
       	} catch(Exception e){e.printStackTrace(); PdbLogger.ignoringError(e); }
     return ans;
   }
   
      
   /**
    * querySql -- a general SQL lookup function that delivers a CachedRowSet
    * @param sqlStatement -- the SQL to run
    * @return a CachedRowSet consisting of all the resultset columns that were returned from the query
    * @throws SQLException
    */
   public static CachedRowSet querySql(String sqlStatement) throws SQLException, DatabaseNotAvailableException 
   {
      CachedRowSet ans = null;
      ResultSet resultSet = null;
      StatelessSession s = null;
      PreparedStatement preparedStatement = null;
      String sql = checkSql(sqlStatement);
      try
      {   s = HibernateUtils.getStatelessSession();       
    		    
    	  if (PdbLogger.isDebugOn())
    	   { 
    		PdbLogger.debug("inside querySql, getting a connection");
      
           PdbLogger.debug("sqlStatement:  " + sql);    	  
    	   }      
    	  
      preparedStatement = s.connection().prepareStatement(sql);     
    	  
      resultSet = preparedStatement.executeQuery();
      ans = getRowSet(resultSet);
      resultSet.close();
      resultSet = null;
      preparedStatement.close();
      preparedStatement = null;
      s.close();
      return ans;
      }            
      catch(Exception e)      
      {HibernateUtils.HandleHibernateException(s, e);
	  try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
	  try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}     	  
        throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());   
      }            
   }
   
   /**
    * setBlob  --  writes a byte array to a database blob entry
    * @param bytes  -- the bytes to store, bound to the first parameter
    * @param sqlStatement  -- the SQL to process
    * @return  an integer indicating how many rows were affected
    * @throws SQLException
    * @throws DatabaseNotAvailableException
    */
   public static int setBlob(byte[] bytes, String sqlStatement) throws SQLException, DatabaseNotAvailableException 
   {  int ans = 0;
      StatelessSession s = null;
      Transaction tx = null;
      PreparedStatement aStatement = null;
      try
      {     s = HibernateUtils.getStatelessSession();       
    		 tx = s.beginTransaction();
    		    
		  if (PdbLogger.isDebugOn())
		   { 
			PdbLogger.debug("inside setBlob, getting a connection");
      
	        PdbLogger.debug("sqlStatement:  " + sqlStatement);    	  
		   }      
	    	  
	      aStatement = s.connection().prepareStatement(checkSql(sqlStatement));
	      aStatement.setBytes(1,bytes);	        
    	  ans = aStatement.executeUpdate();
    	  tx.commit();         
    	  aStatement.close();
    	  aStatement = null;
    	  s.close();
    	  s = null;	    	  
          return ans;
      }            
      catch(Exception e)      
      {	  
  		 try{if (aStatement != null) aStatement.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}      
	     HibernateUtils.HandleHibernateException(s, e);
         throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());    	  
      }            
   }
   

   public static byte[] getBlob(String sqlStatement) throws SQLException, DatabaseNotAvailableException 
   { byte[] answer = new byte[0];
     StatelessSession s = null;
     ResultSet resultSet = null;
     Statement aStatement = null;
     try
     {
		s = HibernateUtils.getStatelessSession();    
     	if (PdbLogger.isDebugOn())
     	{ 
       	 PdbLogger.debug("inside getBlob, getting a connection");
      
          PdbLogger.debug("sqlStatement:  " + sqlStatement);    	  
     	}
    	  
    	
      aStatement = s.connection().createStatement(); 
      resultSet = aStatement.executeQuery(checkSql(sqlStatement));
      if (resultSet.next())
         answer = resultSet.getBytes(1);
      resultSet.close();
      resultSet = null;
      aStatement.close();
      aStatement = null;
      s.close();
      return answer;
     }            
     catch(Exception e)      
     {
    	 HibernateUtils.HandleHibernateException(s, e);
		 try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
		 try{if (aStatement != null) aStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}      	  
       throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());   
     }            
   }
   
   /**
    * querySql -- a specialized SQL lookup function that delivers a CachedRowSet for
    *   a parameter-driven SQL where there is exactly one int parameter to bind.
    * @param sqlStatement -- the SQL to run
    * @param sqlBinding to be bound to the first parameter
    * @return a CachedRowSet consisting of all the resultset columns that were 
    *   returned from the query
    * @throws SQLException
    * @throws DatabaseNotAvailableException
    */
   public static CachedRowSet querySql(String sqlStatement, int sqlBinding) throws SQLException, DatabaseNotAvailableException 
   {
      CachedRowSet ans = null;
      StatelessSession s = null;
      ResultSet resultSet = null;
      PreparedStatement preparedStatement = null;
      try
      {       s = HibernateUtils.getStatelessSession();       
    		 if (PdbLogger.isDebugOn())
    		   {PdbLogger.debug("inside querySql (sqlStatement, sqlBinding), getting a connection");
      
                  PdbLogger.debug("sqlStatement:  " + sqlStatement);
      }
         preparedStatement = s.connection().prepareStatement(checkSql(sqlStatement));    
        preparedStatement.setInt(1,sqlBinding);

        resultSet = preparedStatement.executeQuery();
        ans = getRowSet(resultSet);
        resultSet.close();
        resultSet = null;
        preparedStatement.close();
        preparedStatement = null;
        s.close();
        return ans;
       }            
       catch(Exception e)      
       {HibernateUtils.HandleHibernateException(s, e);
	  try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
	  try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}    	  
           throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());   
       }            
    }  
   
  /**
   * querySql -- a specialized SQL lookup function that delivers a CachedRowSet for
   *   a parameter-driven SQL where there is exactly one string parameter to bind.
   * @param sqlStatement -- the SQL to run
   * @param sqlBinding to be bound to the first parameter
   * @return a CachedRowSet consisting of all the resultset columns that were 
   *   returned from the query
   * @throws SQLException
   * @throws DatabaseNotAvailableException
   */
  public static CachedRowSet querySql(String sqlStatement, String sqlBinding) throws SQLException, DatabaseNotAvailableException 
  {
     CachedRowSet ans = null;
     StatelessSession s = null;
     ResultSet resultSet = null;
     PreparedStatement preparedStatement = null;
     
     try
     {       s = HibernateUtils.getStatelessSession();       
    		 if (PdbLogger.isDebugOn())
   		   {PdbLogger.debug("inside QueryLookupValues (Multicolumn), getting a connection");
    		
                     PdbLogger.debug("sqlStatement:  " + sqlStatement);
    	   }
        preparedStatement = s.connection().prepareStatement(checkSql(sqlStatement));    
        
       preparedStatement.setString(1,sqlBinding);
       resultSet = preparedStatement.executeQuery();
        ans = getRowSet(resultSet);
        resultSet.close();
        resultSet = null;
        preparedStatement.close();
        preparedStatement = null;
        s.close();
        return ans;
       }            
       catch(Exception e)      
       {HibernateUtils.HandleHibernateException(s, e);
		try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
		try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}    	     	  
          throw new SQLException("Error in SQL query " + sqlStatement + e.getMessage());   
       }            
   } 
  
   /**
    * getRowSet -- returns a CachedRowSet given a ResultSet.
    * @param resultSet
    * @return the CachedRowSet
    * @throws SQLException
    */
   public static CachedRowSet getRowSet(ResultSet resultSet) throws SQLException
   {
      PdbLogger.debug("in getRowSet");
      PdbCachedRowSet myCachedRowSet = new PdbCachedRowSet();
      myCachedRowSet.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
      myCachedRowSet.populate(resultSet);
      PdbLogger.debug("out getRowSet");
      return myCachedRowSet;
   } 
   
   public static void main(String[] args)
   { String hql = "select distinct struct_id || chainId || residueNum as akey, " +
   		          "case when secondaryStructure in ('H','G','I') then 'Helix' " +
   		          "when secondaryStructure = 'E' then 'Strand' else 'Coil' end as conformation "+
   		          "from org.obnomex.derived.DSSP as i where struct_id = ? "+
   		          "order by struct_id, chainId, residueNum";
	   SortedMap sm1 = lookupMapForParm(hql,"1BAQ");
	   AbstractFileSetRevisionInfo.printMap(sm1, "sm1");
	   if (true) System.exit(1);
	   SortedSet ss = QueryLookupValues.lookup("org.obnomex.derived.MvStructure","structId");
	   AbstractFileSetRevisionInfo.printSet(ss, "ss");
       if (true) System.exit(1);

   String getIdsWithLigand    = "select struct_id from clust_lig_temp where cluster_number = ~cn~ and comp_id = '~lig~'";
   String getIdsWithoutLigand = "select struct_id from clust_lig_temp where cluster_number = ~cn~ and struct_id not in "+
                                "(select struct_id from clust_lig_temp where cluster_number = ~cn~ and comp_id = '~lig~')";
   
   try
   {  String clusterNumber = null;   
      String compId = null;
      SortedSet idsWith = null;
      SortedSet idsWithout = null;
      Iterator it = null;
      CachedRowSet clusterLigands = querySql("select distinct cluster_number, comp_id from clust_lig_temp cl1 order by cluster_number, comp_id");
      while (clusterLigands.next())
      { clusterNumber = clusterLigands.getString(1);
        compId        = clusterLigands.getString(2);
        System.out.println("Processing cluster: "+clusterNumber + " for ligand: "+compId);
        idsWith = lookup(getIdsWithLigand.replaceAll("~cn~", clusterNumber).replaceAll("~lig~", compId));
        System.out.print("\tPDB IDs containing ligand "+compId+": ");
        it = idsWith.iterator();
        while (it.hasNext())
        	System.out.print(it.next()+" ");
        idsWithout = lookup(getIdsWithoutLigand.replaceAll("~cn~", clusterNumber).replaceAll("~lig~", compId));
        System.out.print("\n\tPDB IDs "+" __NOT__ containing ligand "+compId+": ");
        it = idsWithout.iterator();
        while (it.hasNext())
     	  System.out.print(it.next()+" ");
      } 
   } catch(DatabaseNotAvailableException e1){e1.printStackTrace();   }
     catch(SQLException e1){e1.printStackTrace();   }
   } 
   
   /**
    * It is best to parameterize any sql query.  However, there are a few cases where we don't do that, 
    * so this opens a session for the query and closes it afterwards.  
    * @param sqlStatement
    * @return the WebRowSet holding the query result
    * @throws RuntimeException if the query fails
    */
   public static WebRowSet getWebRowSet(String sqlStatement)
   {
      WebRowSet ans = null;
      ResultSet resultSet = null;
      StatelessSession s = null;
      PreparedStatement preparedStatement = null;
      String sql = checkSql(sqlStatement);
      try
      {         
     		 s = HibernateUtils.getStatelessSession();
         preparedStatement = s.connection().prepareStatement(sql);       
         resultSet = preparedStatement.executeQuery();       
         
         ans = new WebRowSetImpl();
         ans.setType(ResultSet.TYPE_SCROLL_INSENSITIVE);
         ans.populate(resultSet);      
        
 
        resultSet.close();
        resultSet = null;
        preparedStatement.close();
        preparedStatement = null;
        s.close();
        return ans;
       }            
       catch(Exception e)      
       { HibernateUtils.HandleHibernateException(s, e);  	  
 		  try{if (resultSet != null) resultSet.close();}          catch(Exception ec){PdbLogger.ignoringError(ec);}
 		  try{if (preparedStatement != null) preparedStatement.close();}   catch(Exception ec){PdbLogger.ignoringError(ec);}        	  
           throw new RuntimeException("Error in SQL query " + sqlStatement + e.getMessage());   
       }            
   } 
   
 
}
