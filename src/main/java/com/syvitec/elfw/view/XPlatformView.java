/*
 * Writes the model to an XPLATFORM client through HttpPlatformResponse, with the charset fixed to
 * UTF-8. getPlatFormData turns each non-null, non-BindingResult model entry into one item named by
 * its key. Values that XplatformDataType accepts become Variables, Lists become DataSets with one
 * row per element, and any other object becomes a single-row DataSet.
 */
package com.syvitec.elfw.view;

import com.syvitec.elfw.xplatform.XplatformDataType;
import com.syvitec.elfw.xplatform.XplatformMapper;
import com.tobesoft.xplatform.data.DataSet;
import com.tobesoft.xplatform.data.PlatformData;
import com.tobesoft.xplatform.data.Variable;
import com.tobesoft.xplatform.tx.HttpPlatformResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.validation.BindingResult;
import org.springframework.web.servlet.view.AbstractView;

/**
 * XPlatformView
 * ViewRenderer 처리를 위한 사용자 정의 Class임
 */

public class XPlatformView extends AbstractView {
	
	public XPlatformView() {
	    
	}
	
	/**
	 * 
	 * @Method      : renderMergedOutputModel
	 *                AbstractView의 renderMergedOutputModel에 대한 재정의  
	 * @Parameter   : Map<String,Object>, HttpServletRequest, HttpServletResponse
	 * @Return      : void
	 */
	@Override
    protected void renderMergedOutputModel(Map<String, Object> model, HttpServletRequest request, HttpServletResponse response) throws Exception {
	    HttpPlatformResponse hPlatformRsp = new HttpPlatformResponse(response);
	    
	    hPlatformRsp.setCharset("UTF-8");
	    hPlatformRsp.setData(getPlatFormData(model));
	    hPlatformRsp.sendData();
	}
	
	public PlatformData getPlatFormData(Map<String, Object> model)
	{
	    PlatformData platformData = new PlatformData();

	    for (Iterator it = model.entrySet().iterator(); it.hasNext();) {
            Entry entry = (Entry) it.next();
            if (entry == null || entry.getValue() == null || entry.getValue() instanceof BindingResult) {
                continue;
            }
            
            Object key = entry.getKey();
            Object val = entry.getValue();
            
            // Checked first, so a value accepted as a platform type is never turned into a
            // DataSet, even if it is also a List.
            if(XplatformDataType.isPlatformDataType(val) == true)
            {
                Variable var = new Variable((String)key);
                var.set(val);
                platformData.addVariable(var);
            }
            else if(val instanceof List<?>)
            {
                DataSet ds = new DataSet();
                ds.setName((String)key);
                List<?> list = (List<?>)val;
                // An empty list still adds a DataSet with the key's name and no rows.
                if( list != null && list.size()  > 0 )
                {
                    for(int k = 0; k < list.size(); k++)
                    {
                        // Each element is mapped by its own runtime class. A new row is added
                        // before the call for index k, so a three-element list passes rows 0, 1
                        // and 2. Elements must be non-null because getClass is called on them.
                        Object vo = list.get(k);
                        ds.newRow();
                        XplatformMapper.toDataSetOneRowFromVO(vo, vo.getClass().getName(), ds, k);
                    }
                }
                
                platformData.addDataSet(ds);
            }
            else
            {
                // A single object becomes a one-row DataSet mapped at row 0.
                DataSet ds = new DataSet();
                ds.setName( (String)key );
                ds.newRow();
                XplatformMapper.toDataSetOneRowFromVO(val, val.getClass().getName(), ds, 0);
                platformData.addDataSet(ds);
            }
            
        }
	    
	    return platformData;
	}
	
}
