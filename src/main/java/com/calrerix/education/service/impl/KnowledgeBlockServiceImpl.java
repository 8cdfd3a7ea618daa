/*
 * Serves paged lookups and text searches over knowledge blocks, plus a duplicate-code check. The
 * public methods take a 1-based page index, which becomes Spring's 0-based PageRequest. The
 * eligible-parent queries collect the block ids of a program's descendants and of the program
 * itself. The eligible-children queries collect the block ids of the program and of all its
 * ancestors. Each id list is then passed to a repository query.
 */
package com.calrerix.education.service.impl;

import com.calrerix.core.service.impl.GenericServiceImpl;
import com.calrerix.education.domain.KnowledgeBlock;
import com.calrerix.education.domain.KnowledgeProgram;
import com.calrerix.education.dto.KnowledgeBlockDto;
import com.calrerix.education.dto.view.ViewCheckDuplicateCodeDto;
import com.calrerix.education.repository.EducationProgramRepository;
import com.calrerix.education.repository.KnowledgeBlockRepository;
import com.calrerix.education.repository.KnowledgeProgramRepository;
import com.calrerix.education.service.KnowledgeBlockService;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Transactional
@Service
public class KnowledgeBlockServiceImpl extends GenericServiceImpl<KnowledgeBlock, Long> implements KnowledgeBlockService {
    @Autowired
    KnowledgeProgramRepository knowledgeProgramRepository;
    @Autowired
    EducationProgramRepository educationProgramRepository;
    @Autowired
    KnowledgeBlockRepository knowledgeBlockRepository;

    @Override
    public Page<KnowledgeBlockDto> getKnowledgeBlock( Long blockId, int pageIndex, int pageSize) {
        // Page 1 from the caller becomes Spring page 0; a pageIndex below 1 gives a negative
        // index, which PageRequest does not accept.
        Pageable pageable = new PageRequest(pageIndex-1,pageSize);
        Page<KnowledgeBlockDto> dtos = knowledgeBlockRepository.findKnowledgeBlockBy(blockId,pageable);
        return dtos;
    }

    @Override
    public Page<KnowledgeBlockDto> searchKnowledgeBlock( String textSearch, Long blockId,int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        return knowledgeBlockRepository.searchKnowledgeBlockBy(textSearch, blockId, pageable);
    }
    @Override
    public Page<KnowledgeBlockDto> searchKnowledgeBlock(String textSearch, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);

        return knowledgeBlockRepository.searchKnowledgeBlockBy(textSearch,pageable);
    }

    @Override
    public ViewCheckDuplicateCodeDto checkDuplicateCode(String code) {
        ViewCheckDuplicateCodeDto viewCheckDuplicateCodeDto= new ViewCheckDuplicateCodeDto();
        List<KnowledgeBlock> list = knowledgeBlockRepository.findByCode(code);
        if(list==null){
            viewCheckDuplicateCodeDto.setDuplicate(false);
        }
        else if(list!=null&&list.size()>0){
            viewCheckDuplicateCodeDto.setDuplicate(true);
            List<KnowledgeBlockDto> dtos= new ArrayList<KnowledgeBlockDto>();
            for(KnowledgeBlock knowledgeBlock: list){
                dtos.add(new KnowledgeBlockDto(knowledgeBlock));
            }
            viewCheckDuplicateCodeDto.setListKnowledgeBlock(dtos);
        }
        return viewCheckDuplicateCodeDto;
    }

    /**
     * Depth-first walk of a program's children, collecting the block id of each child that has a
     * block. It recurses only into those children, so a child without a block hides its entire
     * subtree. The same ids list is filled in place and returned.
     */
    private List<Long> getEligibleParentIdsByKnowledgeProgram( Long knowledgeProgramId, List<Long> ids){
        KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
        if(knowledgeProgram!=null&&knowledgeProgram.getChildren()!=null&&knowledgeProgram.getChildren().size()>0){

            for(KnowledgeProgram k:knowledgeProgram.getChildren() ){
                if(k.getKnowledgeBlock()!=null&&k.getKnowledgeBlock().getId()!=null){
                    ids.add(k.getKnowledgeBlock().getId());
                    getEligibleParentIdsByKnowledgeProgram(k.getId(), ids);
                }
            }
        }
        return ids;
    }
    @Override
    public Page<KnowledgeBlockDto> getEligibleParentsByKnowledgeProgram(Long knowledgeProgramId, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
        List<Long> ids= new ArrayList<Long>();
        // listId is the same list object as ids, so the id added below is also part of what the
        // repository receives.
        List<Long> listId = getEligibleParentIdsByKnowledgeProgram( knowledgeProgramId, ids);
        if(knowledgeProgram!=null&&knowledgeProgram.getKnowledgeBlock()!=null&&knowledgeProgram.getKnowledgeBlock().getId()!=null){
            listId.add(knowledgeProgram.getKnowledgeBlock().getId());
        }
        // For a program whose children have blocks 5 and 7 and whose own block is 3, this passes
        // [5, 7, 3].
        Page<KnowledgeBlockDto> ret= knowledgeBlockRepository.findKnowledgeBlockBy(ids, pageable);
        return ret;
    }

    @Override
    public Page<KnowledgeBlockDto> searchEligibleParentsByKnowledgeProgram( String textSearch, Long knowledgeProgramId, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
        List<Long> ids= new ArrayList<Long>();
        // Collects the same ids as getEligibleParentsByKnowledgeProgram, then adds the text
        // filter.
        List<Long> listId = getEligibleParentIdsByKnowledgeProgram( knowledgeProgramId, ids);
        if(knowledgeProgram!=null&&knowledgeProgram.getKnowledgeBlock()!=null&&knowledgeProgram.getKnowledgeBlock().getId()!=null){
            listId.add(knowledgeProgram.getKnowledgeBlock().getId());
        }
        Page<KnowledgeBlockDto> ret= knowledgeBlockRepository.searchKnowledgeBlockBy(textSearch,ids, pageable);
        return ret;
    }

    @Override
    public Page<KnowledgeBlockDto> getEligibleChildrenByKnowledgeProgram(Long knowledgeProgramId, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        // A missing program leaves the list empty, and the repository query still runs with no
        // ids.
        KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
        List<Long> listId = new ArrayList<Long>();
        if(knowledgeProgram!=null){
            if(knowledgeProgram.getKnowledgeBlock()!=null&&knowledgeProgram.getKnowledgeBlock().getId()!=null){
                listId.add(knowledgeProgram.getKnowledgeBlock().getId());
            }
            if(knowledgeProgram.getParent()!=null){
                KnowledgeProgram parent = knowledgeProgram.getParent();
                // Climbs the parent chain to the root, so for a program with block 3 under a
                // parent with block 2, the list becomes [3, 2].
                while(parent!=null){
                    // An ancestor without a knowledge block is skipped, as for the program itself.
                    if(parent.getKnowledgeBlock()!=null){
                        listId.add(parent.getKnowledgeBlock().getId());
                    }
                    parent=parent.getParent();
                }
            }
        }
        Page<KnowledgeBlockDto> ret= knowledgeBlockRepository.findKnowledgeBlockBy(listId, pageable);
        return ret;
    }

    @Override
    public Page<KnowledgeBlockDto> searchEligibleChildrenByKnowledgeProgram( String textSearch, Long knowledgeProgramId, int pageIndex, int pageSize) {
        Pageable pageable = new PageRequest(pageIndex-1, pageSize);
        KnowledgeProgram knowledgeProgram = knowledgeProgramRepository.findById(knowledgeProgramId);
        List<Long> listId = new ArrayList<Long>();
        if(knowledgeProgram!=null){
            if(knowledgeProgram.getKnowledgeBlock()!=null&&knowledgeProgram.getKnowledgeBlock().getId()!=null){
                listId.add(knowledgeProgram.getKnowledgeBlock().getId());
            }
            if(knowledgeProgram.getParent()!=null){
                KnowledgeProgram parent = knowledgeProgram.getParent();
                // Same ancestor walk as getEligibleChildrenByKnowledgeProgram, with the text
                // search applied in the repository query.
                while(parent!=null){
                    if(parent.getKnowledgeBlock()!=null){
                        listId.add(parent.getKnowledgeBlock().getId());
                    }
                    parent=parent.getParent();
                }
            }
        }
        Page<KnowledgeBlockDto> ret= knowledgeBlockRepository.searchKnowledgeBlockBy(textSearch,listId, pageable);
        return ret;
    }

}
