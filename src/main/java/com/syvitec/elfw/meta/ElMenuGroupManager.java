/*
 * Holds a process-wide copy of all menus and menu groups read through the DAOs, and builds a tree
 * from them. Each group gets its menus and its child groups, matched by group numbers, and each
 * level is sorted by ascending sortSeq. The singleton loads on creation, and every group lookup
 * reloads both lists before filtering. Readers filter copies taken under each list's lock, so a
 * concurrent load never changes a list mid-scan.
 */
package com.syvitec.elfw.meta;

import com.syvitec.elfw.db.dao.ElFactory;
import com.syvitec.elfw.db.dao.IElDaoFactory;
import com.syvitec.elfw.db.dao.IElMenuDao;
import com.syvitec.elfw.db.dao.IElMenuGroupDao;
import com.syvitec.elfw.db.vo.ElMenuGroupVo;
import com.syvitec.elfw.db.vo.ElMenuVo;
import com.syvitec.elfw.exception.ElException;
import com.syvitec.elfw.log.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

// 메뉴 및 메뉴그룹 정보를 로드하여 트리 형태의 메뉴그룹 리스트를 만들어 줌
public class ElMenuGroupManager {
    /**
     * Created lazily by getInstance. It stays null if the first load throws, so the next call
     * tries again.
     */
    private static ElMenuGroupManager instance;
    private final ArrayList<ElMenuGroupVo> alElMenuGroup = new ArrayList<ElMenuGroupVo>();
    private final ArrayList<ElMenuVo> alElMenu = new ArrayList<ElMenuVo>();
 

    private final IElDaoFactory elDaoFactory = ElFactory.getElDaoFactory();
    private final IElMenuDao elMenuDao = elDaoFactory.getElMenuDao();
    private final IElMenuGroupDao elMenuGroupDao = elDaoFactory.getElMenuGroupDao();
    
    private ElMenuGroupManager()
    {
    	// load declares ElException but the constructor does not, so ElException must be
    	// unchecked, and a failed load aborts construction and reaches the caller of getInstance.
    	load();
    }
    
    public static synchronized ElMenuGroupManager getInstance() {
	if (instance == null) {
	    instance = new ElMenuGroupManager();
	}
	
	return instance;
    }

    
    public void load() throws ElException {
    	try
    	{
    	  // Both lists are read before either cache is touched, so a DAO failure leaves the
    	  // previous contents in place.
    	  ArrayList<ElMenuVo> listMenu = elMenuDao.getList();
    	  ArrayList<ElMenuGroupVo> listMenuGroup = elMenuGroupDao.getList();
	    
    	  // Each list is cleared and refilled under its own lock. The two swaps are separate, so a
    	  // reader can briefly see new menus with old groups.
    	  synchronized (alElMenu) {
    		  alElMenu.clear();
    		  alElMenu.addAll(listMenu);
    	  }
    	  
    	  synchronized (alElMenuGroup) {
    		  alElMenuGroup.clear();
    		  alElMenuGroup.addAll(listMenuGroup);
    	  }
    	  AppLog.info("ElMenuGroupManager-load.......");
    	} catch (Exception e) {
    		AppLog.error("LOAD ElSvcCtrManager ERROR !!!", e);
    		// Any failure, from either DAO included, is rethrown as ERROR.SYS.003 with the cause
    		// attached.
    		throw new ElException("ERROR.SYS.003", e);
    	}
    	
    }
    
    
    /**
     * ArrayList에 담겨있는 ElMenuVO Array 리스트 반환
     * @return
     */
    private ArrayList<ElMenuVo> getElMenuVoList()
    {
    	synchronized (alElMenu) {
    		return new ArrayList<ElMenuVo>(alElMenu);
    	}
    }
    
    /**
     * 다시 로드한 뒤 ArrayList에 담겨있는 ElMenuGroupVO Array 리스트 반환
     * @return
     */
    private ArrayList<ElMenuGroupVo> getElMenuGroupVoList()
    {
    	// Because of this reload, both DAOs are queried on each getElMenuGroupList call, and that
    	// method calls itself once for every group in the tree.
    	load();
    	synchronized (alElMenuGroup) {
    		return new ArrayList<ElMenuGroupVo>(alElMenuGroup);
    	}
    }
    
    /**
     * 현재 레벨의 ElMenuGroup 리스트를 반환함.
     * @param parenMenuGroupNo 상위 메뉴그룹 번호
     * @return
     */
    public ArrayList<ElMenuGroupVo> getCurrentElMenuGroupList(int parenMenuGroupNo)
    {
    	ArrayList<ElMenuGroupVo> alElMenuGroupList = this.getElMenuGroupVoList();
    	if(alElMenuGroupList == null)
    	{
    		return null;
    	}
    	
    	ArrayList<ElMenuGroupVo> alLevelList = new ArrayList<ElMenuGroupVo>();
    	for(ElMenuGroupVo vo : alElMenuGroupList)
    	{
    		// Keeps only the groups whose parent number equals the argument. main uses 0 for the
    		// top level.
    		if(vo.getParentMenuGroupNo() == parenMenuGroupNo)
    		{
    			alLevelList.add(vo);
    		}
    	}
    	    	
    	return sortElMenuGroupVoList(alLevelList);
    }
    
    /**
     * 메뉴 그룹 리스트 반환.
     * 자식메뉴 메뉴그룹 포함.
     * @param parenMenuGroupNo
     * @return
     */
    public ArrayList<ElMenuGroupVo> getElMenuGroupList(int parenMenuGroupNo)
    {
    	/**
    	 * 1. 현재 레벨의 메뉴그룹을 조회함.
    	 * 2. mnGrp 순환  
    	 * 3. 각 메뉴그룹에 하위 메뉴 및 하위 메뉴그룹 리스트를 설정함.
    	 */	
    	
    	ArrayList<ElMenuGroupVo> alElMenuGroupList =  getCurrentElMenuGroupList(parenMenuGroupNo);
    	// An empty level returns null rather than an empty list, so a leaf group ends up with a
    	// null child group list.
    	if(alElMenuGroupList == null || alElMenuGroupList.size() == 0)
    	{
    		return null;
    	}
    	
    	
    	for(ElMenuGroupVo vo : alElMenuGroupList)
    	{	
    		// Depth-first: a group's menus and its whole subtree are filled before the next
    		// sibling. The list is a copy, but its elements are the cached VO objects, so these
    		// setters change objects the cache still holds.
    		vo.setChildMenuList(getElMenuList(vo.getMenuGroupNo()));
    		vo.setChildMenuGroupList(getElMenuGroupList(vo.getMenuGroupNo()));
    	}	
    	
    	return alElMenuGroupList;
    }
   
    
    /**
     * 그룹번호에 해당하는 메뉴 정보 가져오기.
     * @param menuGroupNo
     * @return
     */
    public ArrayList<ElMenuVo> getElMenuList(int menuGroupNo)
    {
    	ArrayList<ElMenuVo> alElMenuList = this.getElMenuVoList();
    	if(alElMenuList == null)
    	{
    		return null;
    	}

    	ArrayList<ElMenuVo> alLevelList = new ArrayList<ElMenuVo>();
    	for(ElMenuVo vo : alElMenuList)
    	{
    		// Menus match on their own group number. No match yields an empty list, unlike the
    		// null from getElMenuGroupList.
    		if(vo.getMenuGroupNo() ==  menuGroupNo)
    		{
    			alLevelList.add(vo);
    		}
    	}
    	
    	return sortElMenuVoList(alLevelList);
    }
    
    /**
     * 테스트 시
     * @param parentMenuGroupNo
     * @param level
     */
    public void testMenuGroup(int parentMenuGroupNo , int level)
    {
    	// Prints the tree to standard output, indenting four spaces per level, with groups marked
    	// by an asterisk and their menus by a dash one level deeper.
    	ArrayList<ElMenuGroupVo> alMenuGroup = getElMenuGroupList(parentMenuGroupNo);
    	if(alMenuGroup == null || alMenuGroup.size() == 0){
    		return;
    	}
    	
    	for(ElMenuGroupVo elMenuGroupVo : alMenuGroup)
    	{
    		System.out.println(testSpace(level) + "*"+ elMenuGroupVo.getMenuGroupNm());
    		
    		ArrayList<ElMenuVo> alChildMenu = elMenuGroupVo.getChildMenuList();
    		if(alChildMenu != null && alChildMenu.size() != 0)
    		{
    			for(ElMenuVo elMenuVo : alChildMenu)
    			{
    	    		System.out.println(testSpace(level+1) + "-"+ elMenuVo.getMenuNm());

    			}
    		}

    		// The recursion calls getElMenuGroupList again for this group, so its subtree is
    		// rebuilt rather than read from the child list just set.
    		testMenuGroup(elMenuGroupVo.getMenuGroupNo() ,level+1);
    	}
    }
    
    
    // 테스트용
    private String testSpace(int level)
    {
    	StringBuffer sb = new StringBuffer();
    	
    	for(int i = 0;i < level;i++)
    	{
    		sb.append("    ");
    	}
    	
    	return sb.toString();
    }
    
    /**
     * Menu Vo 정렬 작업
     * @param alList
     * @return
     */
    private  ArrayList<ElMenuVo> sortElMenuVoList(ArrayList<ElMenuVo> alList)
    {
    	if(alList == null)
    	{
    		return null;
    	}
    	
    	// Sorts in place by ascending sortSeq, so sortSeq 3, 1, 2 becomes 1, 2, 3.
    	// Collections.sort is stable, so equal values keep their DAO order.
    	Collections.sort(alList , new Comparator<ElMenuVo>() {
			
			@Override
			public int compare(ElMenuVo vo1, ElMenuVo vo2)
			{
				if(vo1.getSortSeq() >vo2.getSortSeq())
				{
					return 1;
				}
				if(vo1.getSortSeq() <vo2.getSortSeq())
				{
					return -1;
				}
				
				return 0;
			}
		});
    	
    	return alList;
    }
    
    
    /**
     * MenuGroup Vo 정렬 작업
     * @param alList
     * @return
     */
    private  ArrayList<ElMenuGroupVo> sortElMenuGroupVoList(ArrayList<ElMenuGroupVo> alList)
    {
    	if(alList == null)
    	{
    		return null;
    	}
    	
    	Collections.sort(alList , new Comparator<ElMenuGroupVo>() {
			
			@Override
			public int compare(ElMenuGroupVo vo1, ElMenuGroupVo vo2)
			{
				if(vo1.getSortSeq() >vo2.getSortSeq())
				{
					return 1;
				}
				if(vo1.getSortSeq() <vo2.getSortSeq())
				{
					return -1;
				}
				
				return 0;
			}
		});
    	
    	return alList;
    }  
    
    /**
     * Test Main
     * @param args
     */
    public static void main(String[] args)
    {
    	// Builds an instance through the private constructor, bypassing the singleton, and prints
    	// the tree starting from parent group 0.
    	ElMenuGroupManager emgm = new ElMenuGroupManager();
    	emgm.testMenuGroup(0 ,0);
    }
}
